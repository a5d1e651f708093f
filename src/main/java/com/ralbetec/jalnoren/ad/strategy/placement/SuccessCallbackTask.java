/*
 * Delivers a config to the listener on a worker thread at most once. A null config or listener is
 * skipped without setting the flag, so a later delivery can still reach the listener.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;

class SuccessCallbackTask implements Runnable {
    final ConfigResultTask resultTask;
    final AdAllPlacement placement;

    SuccessCallbackTask(ConfigResultTask resultTask, AdAllPlacement placement) {
        this.resultTask = resultTask;
        this.placement = placement;
    }

    @Override
    public void run() {
        if (resultTask.task.listener != null && placement != null && !resultTask.listenerNotified) {
            resultTask.listenerNotified = true;
            resultTask.task.listener.success(placement);
        }
    }
}
