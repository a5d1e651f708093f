package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.google.gson.Gson;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.standin.PluginStandIn;

import rx.Observer;

/**
 * The pay page plugin (not in this project: its stand-in answers).
 */
public class PayViewPao {

    /** Shows the pay page for the plan; the result would go to the observer (may be null). */
    public static void toPay(Activity activity, PayMethodData data, Observer<String> observer) {
        PluginStandIn.open("pay page", "toPay " + new Gson().toJson(data));
    }
}
