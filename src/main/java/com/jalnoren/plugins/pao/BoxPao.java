package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The local box plugin (not in this project: its stand-in answers, and is always there).
 */
public class BoxPao {

    public static boolean isOpenLocalBox() {
        return true;
    }

    public static void openLocalBox() {
        PluginStandIn.open("local box", "openLocalBox");
    }

    public static void updateBlackListWithLittleTrain(String data) {
        PluginStandIn.open("local box", "updateBlackListWithLittleTrain " + data);
    }
}
