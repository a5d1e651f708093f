package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

/**
 * Work on the UI thread, and the UI language.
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

    /** Runs the task on the UI thread after delayMs. */
    public static void postTaskDelay(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** The language of the app's configuration, such as "zh" or "en". */
    public static String getLanguage() {
        return App.get().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
