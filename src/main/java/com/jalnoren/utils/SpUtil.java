package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * The app's stored preferences.
 */
public class SpUtil {
    private static SharedPreferences sp() {
        return App.get().getSharedPreferences("jalnoren_sp", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
