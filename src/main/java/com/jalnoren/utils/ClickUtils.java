package com.jalnoren.utils;

import android.os.SystemClock;

/**
 * Clicks.
 */
public class ClickUtils {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime = -INTERVAL_MS;

    /** True for a click that comes within 500 ms of the last one that counted. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
