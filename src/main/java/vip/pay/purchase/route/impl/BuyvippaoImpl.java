package vip.pay.purchase.route.impl;

import com.jalnoren.standin.PluginStandIn;

import org.json.JSONObject;

/**
 * The vip purchase of the vip pay plugin (not in this project: its stand-in answers).
 */
public class BuyvippaoImpl {

    /** callbackName and parentCheck may be null. */
    public void buyVip(String packageId, String callbackName, JSONObject parentCheck) {
        PluginStandIn.open("vip pay", "buyVip packageId=" + packageId + " callback=" + callbackName
                + " parentCheck=" + parentCheck);
    }
}
