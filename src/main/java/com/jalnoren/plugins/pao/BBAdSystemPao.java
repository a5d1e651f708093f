package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The ad system plugin (not in this project: its stand-in answers).
 */
public class BBAdSystemPao {

    /** Whether the recommend ad of the type was shown; the stand-in shows every one. */
    public static boolean showRecommendAd(String type) {
        PluginStandIn.open("ad system", "showRecommendAd " + type);
        return true;
    }
}
