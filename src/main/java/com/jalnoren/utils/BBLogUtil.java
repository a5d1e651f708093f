/*
 * Wraps android.util.Log at debug, info, warn and error levels. d and e without a tag log under
 * "Jalnoren".
 */
package com.jalnoren.utils;

import android.util.Log;

/**
 * The app's log, under one default tag unless a tag is given.
 */
public class BBLogUtil {
    private static final String TAG = "Jalnoren";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
