package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Work on the UI thread.
 */
public class UIUtil {
    /** Runs the task on the UI thread: at once when already there, else posted to it. */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
