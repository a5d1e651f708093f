package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Log;

import java.util.function.Supplier;

/**
 * The ad SDK's log. A message is built only when its level is loggable for the tag.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "JalnoRenAd";

    public static void i(String tag, Supplier<String> message) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, message.get());
        }
    }

    public static void e(Supplier<String> message) {
        e(DEFAULT_TAG, message);
    }

    public static void e(String tag, Supplier<String> message) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message.get());
        }
    }
}
