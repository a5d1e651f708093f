package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.base.thread.TaskDisposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the UI thread, one after another on one worker thread.
 */
public class ThreadManager {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "jalnoren-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskDisposable run(Runnable task) {
        return new TaskDisposable(WORKER.submit(task));
    }
}
