package com.jalnoren.analytics.service;

import java.util.List;

/** What the tests read of the analytics stand-in's events. */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    /** The events less the ad SDK's own, whose config request App started and may end mid-test. */
    public static List<String> events() {
        return AnalyticsService.EVENTS.stream().filter(e -> !e.contains("_0B9302022A")).toList();
    }
}
