/*
 * Cancels the timeout timer on the UI thread after ConfigResultTask has found no network and
 * delivered the preloaded placement directly, so onFinish does not deliver it again.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class CancelTimerNoNetTask implements Runnable {
    final CountDownTimer timer;

    CancelTimerNoNetTask(ConfigResultTask resultTask, CountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        LogUtil.i("Config",CancelTimerNoNetTask::cancelNoNetLog);
        if (null != timer) {
            timer.cancel();
        }
    }

    private static String cancelNoNetLog(){
        return "getAds onFail\uff0cnet is not connected";
    }
}
