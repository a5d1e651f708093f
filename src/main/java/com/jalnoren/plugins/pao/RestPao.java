package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The rest plugin (not in this project: its stand-in answers).
 */
public class RestPao {

    public static void showRest() {
        PluginStandIn.open("rest", "showRest");
    }
}
