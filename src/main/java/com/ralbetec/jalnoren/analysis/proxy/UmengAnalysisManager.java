/*
 * A singleton that sends events through UmengAnalytics.get(). It reports the game's level start
 * and finish to AnalyticsService under UmengAnalytics.SERVICE as the actions "startLevel" and
 * "finishLevel".
 */
package com.ralbetec.jalnoren.analysis.proxy;

import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * Umeng statistics: events (through UmengAnalytics) and the game's level start and end.
 */
public class UmengAnalysisManager {
    private static final UmengAnalysisManager INSTANCE = new UmengAnalysisManager();

    public static UmengAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... labels) {
        UmengAnalytics.get().sendEvent(eventId, labels);
    }

    public void ugStartLevel(String level) {
        AnalyticsService.send(UmengAnalytics.SERVICE, "startLevel", level);
    }

    /**
     * Sends only the action name and the level string, with no result or duration attached.
     */
    public void ugFinishLevel(String level) {
        AnalyticsService.send(UmengAnalytics.SERVICE, "finishLevel", level);
    }
}
