/*
 * Posted to the UI thread by AdRequestCallback.onFail to stop the timeout timer, so its onFinish
 * does not deliver the preloaded placement after the failure has been handled.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class CancelTimerOnFailTask implements Runnable {
    final AdRequestCallback callback;

    CancelTimerOnFailTask(AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtil.i("Config",CancelTimerOnFailTask::cancelOnFailLog);
        if (null != callback.timer) {
            callback.timer.cancel();
        }
    }

    private static String cancelOnFailLog(){
        return "getAds onFail\uff0ccancel timer";
    }
}
