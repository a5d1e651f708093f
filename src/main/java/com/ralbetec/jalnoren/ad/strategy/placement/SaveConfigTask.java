/*
 * Writes the fresh network config to preferences on a worker thread, posted with a one-second
 * delay by AdRequestCallback, so a later loadCachedConfig finds it.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;

class SaveConfigTask implements Runnable {
    final AdRequestCallback callback;
    final AdAllPlacement placement;

    SaveConfigTask(AdRequestCallback callback, AdAllPlacement placement) {
        this.callback = callback;
        this.placement = placement;
    }

    @Override
    public void run() {
        callback.resultTask.task.manager.saveToPreferences(callback.resultTask.task.manager.appContext, placement);
    }
}
