/*
 * Reads and writes single strings in a private SharedPreferences file whose name is given on each
 * call.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;

/**
 * SharedPreferences in a named file.
 */
public class SPUtil {

    public static String getString(Context context, String spFileName, String key, String defaultValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String spFileName, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
