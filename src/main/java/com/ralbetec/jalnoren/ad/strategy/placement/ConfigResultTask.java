/*
 * Second step, run on the UI thread with whatever config the load step found. It either delivers
 * that config at once, or starts a timeout timer and asks the network for a fresh one, with
 * AdRequestCallback handling the answer. deliverPlacement and deliverFailure log an event only in
 * the main process and post the listener call to a worker thread.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ProcessUtils;
import com.ralbetec.jalnoren.ad.strategy.request.AdRequestManager;
import com.ralbetec.jalnoren.ad.strategy.util.NetworkChecker;

/**
 * UI-thread step. listenerNotified marks that the listener has already been answered: the first
 * success or fail callback task sets it, and later ones are ignored.
 */
class ConfigResultTask implements Runnable {
    final ConfigLoadTask task;
    final AdAllPlacement placement;
    /**
     * Volatile because the callback tasks write it on a worker thread, while AdRequestCallback and
     * the timer read it on other threads.
     */
    volatile boolean listenerNotified;

    ConfigResultTask(ConfigLoadTask task, AdAllPlacement placement) {
        this.task = task;
        this.placement = placement;
        listenerNotified = false;
    }

    @Override
    public void run() {
        // Processes other than the main one never make the request; they deliver what was loaded
        // or fail.
        if (!ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            if (null != placement) {
                LogUtil.i("Config",ConfigResultTask::nonMainSuccessLog);
				deliverPlacement(placement, task.source);
            } else {
                LogUtil.i("Config",ConfigResultTask::nonMainFailLog);
				deliverFailure();
            }
        } else {
            final long timeout = JalnoRenAd.getInstance().getAdConfig().getRequestAdConfigTimeout();
            // The tick interval equals the duration, and onTick does nothing, so only onFinish
            // matters. The timer is built even with no placement but is started only when one
            // exists.
            final CountDownTimer timer = new TimeoutTimer(this, timeout, timeout);
            if (null != placement) {
                // A timeout of 0 with a loaded config skips the request entirely. With no loaded
                // config the request is made anyway. Example: timeout 3000 with a cached config
                // delivers the cache after 3 s unless the response arrives first.
                if (timeout == 0) {
					deliverPlacement(placement, task.source);
                    return;
                } else {
                    LogUtil.i("Config",ConfigResultTask::startTimerLog);
                    timer.start();
                }
            }

            if (NetworkChecker.isConnected()) {
                IThirdAnalyticsEventRecorder recorder = task.recorder;
                if (recorder != null) {
                    recorder.logEvent("AD_REQUEST_0B9302022AA");
                }
                AdRequestManager.getInstance().requestAds(task.recorder, new AdRequestCallback(this, timer));
            } else if (null != placement) {
                // The timer started above is cancelled by a posted task, which runs after this
                // method returns on the UI thread.
                ThreadHelper.postUiThread(new CancelTimerNoNetTask(this, timer));
				deliverPlacement(placement, task.source);
            } else {
				deliverFailure();
            }
        }
    }

    private static String nonMainSuccessLog(){
        return "!ProcessUtils.isMainProcess() success";
    }

    private static String nonMainFailLog(){
        return "!ProcessUtils.isMainProcess() fail";
    }

    private static String startTimerLog(){
        return "getAds\uff0cstart timer";
    }

    final void deliverFailure() {
        boolean isMainProcess = ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext());
        if (isMainProcess) {
            IThirdAnalyticsEventRecorder recorder = task.recorder;
            if (recorder != null) {
                recorder.logEvent("AD_NONE_CACHE_0B9302022AG");
            }
        }
        ThreadHelper.postWorkThread(new FailCallbackTask(this));
    }

    /**
     * Source 1, 2 or 3 picks the analytics event; any other value logs nothing, but the config is
     * still delivered.
     */
    final void deliverPlacement(AdAllPlacement placement, int source) {
        boolean isMainProcess = ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext());
        if (isMainProcess) {
            IThirdAnalyticsEventRecorder recorder = task.recorder;
            if (recorder != null) {
                String event = null;
                if (1 == source) {
                    event = "AD_NEWEST_CACHE_0B9302022AD";
                } else if (2 == source) {
                    event = "AD_LAST_CACHE_0B9302022AE";
                } else if (3 == source) {
                    event = "AD_LOCAL_CACHE_0B9302022AF";
                }
                if (event != null) {
                    recorder.logEvent(event);
                }
            }
        }
        ThreadHelper.postWorkThread(new SuccessCallbackTask(this, placement));
    }
}
