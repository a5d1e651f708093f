package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.analysis.proxy.UmengAnalysisManager;

/**
 * All-platform statistics: an event goes to every analytics platform (Aiolos and Umeng).
 */
public class AnalysisManager {

    public static AiolosAnalysisManager aiolos() {
        return AiolosAnalysisManager.getInstance();
    }

    public static void recordEvent(String eventId, String... labels) {
        aiolos().recordEvent(eventId, labels);
        UmengAnalysisManager.getInstance().recordEvent(eventId, labels);
    }
}
