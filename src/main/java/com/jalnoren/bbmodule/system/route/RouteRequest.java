package com.jalnoren.bbmodule.system.route;

import com.jalnoren.utils.BBLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the game: the route's method name, its parameters, and the reply the handler sends.
 */
public class RouteRequest {
    /** The route's method name; some handlers read it as action, others as method. */
    public final String action;
    public final String method;
    /** The parameters: an empty object when none or malformed text was given. */
    public final JSONObject params;
    /** The reply text, or null while the handler has sent none. */
    public String reply;

    public RouteRequest(String method, String params) {
        this.action = method == null ? "" : method;
        this.method = this.action;
        JSONObject parsed = new JSONObject();
        if (params != null && !params.isEmpty()) {
            try {
                parsed = new JSONObject(params);
            } catch (JSONException e) {
                BBLogUtil.w("Route", "malformed params of " + method + ": " + params);
            }
        }
        this.params = parsed;
    }
}
