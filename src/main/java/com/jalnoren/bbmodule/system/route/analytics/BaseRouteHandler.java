package com.jalnoren.bbmodule.system.route.analytics;

import android.app.Activity;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers' base: keeps the request of the call in progress, reads its parameters and sends
 * the reply. handle keeps the request and calls handleRequest, which calls handleCall; each
 * handler overrides one of the three, so its dispatch runs once, after the base. The base itself
 * sends nothing, so an unknown method gets no reply.
 */
public class BaseRouteHandler {
    private final String key;
    private RouteRequest request;

    /** key: the module key that the route table finds this handler by. */
    public BaseRouteHandler(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void handle(RouteRequest request) {
        this.request = request;
        handleRequest(request);
    }

    protected void handleRequest(RouteRequest request) {
        handleCall(request);
    }

    public void handleCall(RouteRequest request) {
    }

    // Parameter readers. An absent key or a JSON null gives the default; a reader without a
    // default gives null for objects and 0/false for primitives.

    private Object value(String key) {
        Object value = request.params.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key, String defaultValue) {
        Object value = value(key);
        return value == null ? defaultValue : value.toString();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getStringParam(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    /** The uGame reports take all the parameters as one JSON text; "" when there are none. */
    public String getUGameParam() {
        return request.params.length() == 0 ? "" : request.params.toString();
    }

    public int getInt(String key, int defaultValue) {
        return request.params.optInt(key, defaultValue);
    }

    /** Null when the key is absent. */
    public Integer getInt(String key) {
        return value(key) == null ? null : getInt(key, 0);
    }

    public int getIntParam(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return request.params.optLong(key, defaultValue);
    }

    public long getLongValue(String key) {
        return getLong(key, 0L);
    }

    public double getDoubleOrDefault(String key, double defaultValue) {
        return request.params.optDouble(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return request.params.optBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** A JSON array's items as text; empty, never null, when the key is absent. */
    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = request.params.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public List<String> getList(String key) {
        return getStringList(key);
    }

    public List<Integer> getIntegerList(String key) {
        List<Integer> list = new ArrayList<>();
        JSONArray array = request.params.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    public JSONObject getJsonObject(String key) {
        return request.params.optJSONObject(key);
    }

    public Activity getActivity() {
        return App.get().getCurAct();
    }

    // Reply senders: sendString keeps the reply text that the route table returns.

    public void sendString(String reply) {
        request.reply = reply;
    }

    public void sendCode(RouteCode code) {
        sendString(code.toString());
    }

    public void reportCode(RouteCode code) {
        sendCode(code);
    }

    public void sendResult(RouteCode code) {
        sendCode(code);
    }

    /** Text as it is; any other value as its JSON. */
    public void sendResult(Object result) {
        sendString(result instanceof String ? (String) result : new Gson().toJson(result));
    }

    public void sendBoolean(boolean value) {
        sendString(String.valueOf(value));
    }

    public void reportBoolean(boolean value) {
        sendBoolean(value);
    }

    public void reportValue(String value) {
        sendString(value);
    }

    public void sendData(String data) {
        sendString(data);
    }

    public void sendJson(String json) {
        sendString(json);
    }

    public void sendLong(long value) {
        sendString(String.valueOf(value));
    }

    public void sendInt(int value) {
        sendString(String.valueOf(value));
    }

    public void sendList(List<String> list) {
        sendResult(list);
    }

    public void sendAccountId(Object accountId) {
        sendResult(accountId);
    }

    /** The only caller passes false; the info is sent as sendResult sends it. */
    public void sendUserInfoForWeb(Object info, boolean flag) {
        sendResult(info);
    }
}
