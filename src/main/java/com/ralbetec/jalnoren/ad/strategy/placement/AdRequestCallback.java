/*
 * Handles the network answer for one ConfigResultTask. On a response with data it fills, caches
 * and broadcasts the fresh config and saves it a second later. It then chooses what the listener
 * gets: the fresh config, the preloaded one, or a failure. listenerNotified tells whether the
 * timeout timer has already answered.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.request.AdRequestManager.AdRequestListener;

class AdRequestCallback implements AdRequestListener {
    final ConfigResultTask resultTask;
    /**
     * Built by ConfigResultTask and started only when a preloaded placement exists, which is also
     * the only case in which the cancel tasks below are posted.
     */
    final CountDownTimer timer;

    AdRequestCallback(ConfigResultTask resultTask, CountDownTimer timer) {
        this.resultTask = resultTask;
        this.timer = timer;
    }

    @Override
    public void onSuccess(AdPlacementResponse response) {
        LogUtil.i("Config",AdRequestCallback::successLog);
        final AdAllPlacement allPlacement;
        // A null response or null data is treated as a failure: allPlacement stays null and the
        // preloaded placement, if any, is delivered below.
        if (null != response && null != response.getData()) {
            IThirdAnalyticsEventRecorder recorder = resultTask.task.recorder;
            if (recorder != null) {
                recorder.logEvent("AD_REQUEST_SUCCESS_0B9302022AB");
            }
            // Source 1 makes deliverPlacement log the network-config event.
            resultTask.task.source = 1;
            // Filling comes before caching and notifying, so getPlacement readers already see unit
            // ids and provider types, and the filled object is what SaveConfigTask writes.
            allPlacement = response.getData();
            //填充默认值
            resultTask.task.manager.fillUnitDetails(allPlacement);

            //缓存占位符数据
            resultTask.task.manager.cachePlacements(allPlacement);
            //发通知
            resultTask.task.manager.notifyListeners();
            //保存数据
            ThreadHelper.postWorkThread(new SaveConfigTask(this, allPlacement), 1000);
        } else {
            IThirdAnalyticsEventRecorder recorder = resultTask.task.recorder;
            if (recorder != null) {
                recorder.logEvent("AD_REQUEST_FAIL_0B9302022AC");
            }
            allPlacement = null;
        }

        // If the listener was already answered, the fresh config goes only to overTimeSuccess and
        // nothing else is delivered.
        if (null != resultTask.placement) {
            ThreadHelper.postUiThread(new CancelTimerOnSuccessTask(this));
            if (resultTask.listenerNotified) {
                if (resultTask.task.listener != null && allPlacement != null) {
                    resultTask.task.listener.overTimeSuccess(allPlacement);
                }
                return;
            }
        }
        // Priority is fresh config, then the preloaded placement, then failure.
        if (null != allPlacement) {
			resultTask.deliverPlacement(allPlacement, resultTask.task.source);
        } else if (null != resultTask.placement) {
			resultTask.deliverPlacement(resultTask.placement, resultTask.task.source);
        } else {
			resultTask.deliverFailure();
        }
    }

    @Override
    public void onFail(String error) {
        LogUtil.i("Config",()->failLog(error));
        IThirdAnalyticsEventRecorder recorder = resultTask.task.recorder;
        if (recorder != null) {
            recorder.logEvent("AD_REQUEST_FAIL_0B9302022AC");
        }
        // Without a preloaded placement no timer is running, so the listener gets a failure.
        if (null != resultTask.placement) {
            ThreadHelper.postUiThread(new CancelTimerOnFailTask(this));
			// After a timeout the listener already has the loaded config, so it is not delivered again.
			if (!resultTask.listenerNotified) {
				resultTask.deliverPlacement(resultTask.placement, resultTask.task.source);
			}
        } else {
			resultTask.deliverFailure();
        }
    }

    private static String successLog(){
        return "getAds onSuccess";
    }

    private static String failLog(String error){
        return "getAds onFail" + error;
    }
}
