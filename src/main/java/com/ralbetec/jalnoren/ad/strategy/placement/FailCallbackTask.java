/*
 * Runs on a worker thread and calls listener.fail with the error built from code "400"; with a
 * null listener the flag stays unset.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.strategy.error.ErrorFactory;

class FailCallbackTask implements Runnable {
    final ConfigResultTask resultTask;

    FailCallbackTask(ConfigResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        if (resultTask.task.listener != null && !resultTask.listenerNotified) {
            resultTask.listenerNotified = true;
            resultTask.task.listener.fail(ErrorFactory.create("400"));
        }
    }
}
