package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The parent verify plugin (not in this project: its stand-in answers).
 */
public class VerifyPao {

    public static void showVerify(int kind, int requestCode, String place) {
        PluginStandIn.open("parent verify", "kind=" + kind + " code=" + requestCode + " place=" + place);
    }
}
