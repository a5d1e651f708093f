package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.standin.PluginStandIn;

/**
 * The member center plugin (not in this project: its stand-in answers).
 */
public class MemberCenterPao {

    public static void toMemberCenter(Activity activity, String callbackName, String source) {
        PluginStandIn.open("member center", "callback=" + callbackName + " source=" + source);
    }
}
