package com.jalnoren.managers;

import android.app.Activity;

import com.jalnoren.standin.PluginStandIn;

/**
 * The login and password dialogs (the login plugin, not in this project: its stand-in answers).
 */
public class CommonLoginManager {

    public static void showLogin(Activity activity, int style, String gotoUrl, String locationName) {
        PluginStandIn.open("login dialog", "showLogin style=" + style + " gotoUrl=" + gotoUrl
                + " location=" + locationName);
    }

    public static void showSetupPasswordDialog(int style) {
        PluginStandIn.open("login dialog", "showSetupPasswordDialog style=" + style);
    }

    public static void showModifyPasswordDialog(int style) {
        PluginStandIn.open("login dialog", "showModifyPasswordDialog style=" + style);
    }
}
