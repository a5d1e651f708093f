package com.ralbetec.jalnoren.base.thread;

import java.util.concurrent.Future;

/**
 * A task handed to ThreadManager.
 */
public class TaskDisposable {
    private final Future<?> future;

    public TaskDisposable(Future<?> future) {
        this.future = future;
    }

    /** Drops the task if it is still waiting; a task that has started runs to its end. */
    public void cancel() {
        future.cancel(false);
    }
}
