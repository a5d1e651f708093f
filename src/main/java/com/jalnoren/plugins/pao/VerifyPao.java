package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The parent verify plugin (not in this project: its stand-in answers). Its answer comes back as
 * the activity result for requestCode: RESULT_OK when passed.
 */
public class VerifyPao {

    public static void showVerify(int kind, int requestCode, String place) {
        PluginStandIn.open("parent verify", "kind=" + kind + " code=" + requestCode + " place=" + place,
                requestCode);
    }
}
