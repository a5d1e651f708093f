package com.ralbetec.jalnoren.base.proxy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnoren.utils.BBLogUtil;

import java.lang.reflect.Type;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** The value that json holds, or null when json is empty or malformed. */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            BBLogUtil.w("JsonUtil", "malformed json: " + json);
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
