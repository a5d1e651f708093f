/*
 * Posted to the UI thread by AdRequestCallback.onSuccess to stop the timeout timer, so onFinish
 * cannot also deliver the preloaded placement once the callback has chosen the answer.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class CancelTimerOnSuccessTask implements Runnable {
    final AdRequestCallback callback;

    CancelTimerOnSuccessTask(AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtil.i("Config",CancelTimerOnSuccessTask::cancelOnSuccessLog);
        if (null != callback.timer) {
            callback.timer.cancel();
        }
    }

    private static String cancelOnSuccessLog(){
        return "getAds onSuccess\uff0ccancel timer";
    }
}
