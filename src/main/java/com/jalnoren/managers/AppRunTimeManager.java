package com.jalnoren.managers;

import android.os.SystemClock;

import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's run time as the game records it, in milliseconds: a recording runs from its start
 * (under a sign) to its stop; the day's total adds up the day's recordings and is kept in the
 * preferences for that day.
 */
public class AppRunTimeManager {
    private static final String TAG = "AppRunTime";
    private static final String KEY_DAY = "app_run_time_day";
    private static final String KEY_DAY_TOTAL = "app_run_time_day_total";
    private static final AppRunTimeManager INSTANCE = new AppRunTimeManager();

    /** The sign of the recording in progress; null when none is. */
    private String sign;
    private long startTime;
    private long lastRunTime;

    public static AppRunTimeManager get() {
        return INSTANCE;
    }

    /** Starts a recording; one in progress is stopped first. */
    public synchronized void startToRecordAppRunTime(String sign) {
        stopToRecordAppRunTime();
        this.sign = sign;
        startTime = SystemClock.elapsedRealtime();
    }

    /** Stops the recording in progress and adds its run time to the day's total. */
    public synchronized void stopToRecordAppRunTime() {
        if (sign == null) {
            return;
        }
        lastRunTime = getSingleRunTime();
        BBLogUtil.i(TAG, sign + " ran " + lastRunTime + " ms");
        long total = getDayTotal() + lastRunTime;
        SpUtil.putString(KEY_DAY, today());
        SpUtil.putLong(KEY_DAY_TOTAL, total);
        sign = null;
    }

    /** The recording in progress since it started; when none is, the last one's run time. */
    public synchronized long getSingleRunTime() {
        return sign == null ? lastRunTime : SystemClock.elapsedRealtime() - startTime;
    }

    /** Today's run time, the recording in progress included. */
    public synchronized long getSingleDayRunTime() {
        return getDayTotal() + (sign == null ? 0 : getSingleRunTime());
    }

    /** The total kept for today; 0 when the kept one is another day's. */
    private long getDayTotal() {
        return today().equals(SpUtil.getString(KEY_DAY, "")) ? SpUtil.getLong(KEY_DAY_TOTAL, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
