/*
 * Thin wrappers that write info and error messages to Android's Log under the caller's tag.
 */
package com.ralbetec.jalnoren.wmrecommend.base;

import android.util.Log;

/**
 * The recommend core's log.
 */
public class WMRLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
