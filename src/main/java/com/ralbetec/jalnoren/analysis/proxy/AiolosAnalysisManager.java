/*
 * A process-wide singleton that forwards statistics. Plain events go through
 * AiolosAnalytics.get(). Count events go straight to AnalyticsService under
 * AiolosAnalytics.SERVICE with the action "count", followed by the event id, any labels and then
 * the count, in argument order.
 */
package com.ralbetec.jalnoren.analysis.proxy;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.analytics.service.AnalyticsService;

/**
 * Aiolos statistics: plain events (through AiolosAnalytics) and count events.
 */
public class AiolosAnalysisManager {
    private static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();

    public static AiolosAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... labels) {
        AiolosAnalytics.get().recordEvent(eventId, labels);
    }

    /** A count event: the count is sent as given. */
    public void calculateEvent(String eventId, int count) {
        AnalyticsService.send(AiolosAnalytics.SERVICE, "count", eventId, count);
    }

    /**
     * Same "count" action, with one label placed between the event id and the count.
     */
    public void calculateEvent(String eventId, String label, int count) {
        AnalyticsService.send(AiolosAnalytics.SERVICE, "count", eventId, label, count);
    }

    public void calculateEvent(String eventId, String label, String label2, int count) {
        AnalyticsService.send(AiolosAnalytics.SERVICE, "count", eventId, label, label2, count);
    }
}
