package com.ralbetec.jalnoren.ad.strategy.placement;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Started only when a loaded config exists, so placement is non-null when onFinish runs.
 */
class TimeoutTimer extends CountDownTimer {
    final ConfigResultTask resultTask;

    TimeoutTimer(ConfigResultTask resultTask, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.resultTask = resultTask;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogUtil.i("Config",TimeoutTimer::timerFinishLog);
		// Delivers the loaded config. Its success task sets listenerNotified, so a later network
		// success goes to overTimeSuccess.
		resultTask.deliverPlacement(resultTask.placement, resultTask.task.source);
    }

    private static String timerFinishLog(){
        return "Timer onFinish\uff0cuse old strategy";
    }
}
