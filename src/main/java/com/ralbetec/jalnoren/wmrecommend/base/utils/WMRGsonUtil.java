/*
 * Holds one shared Gson for the recommend code and parses a JSON string into the given class with
 * it.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import com.google.gson.Gson;

/**
 * The recommend core's one Gson.
 */
public class WMRGsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
