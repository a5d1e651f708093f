package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The web navigator plugin (not in this project: its stand-in answers).
 */
public class WebViewPao {

    public static void openWebNavigator(int from) {
        PluginStandIn.open("web navigator", "from=" + from);
    }
}
