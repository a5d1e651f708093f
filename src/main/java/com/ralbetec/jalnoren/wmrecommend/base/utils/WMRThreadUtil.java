package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recommend core's threads: one worker thread, which may block, and the main looper.
 */
public class WMRThreadUtil {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "wmr-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void postWorkThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void postUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
