package com.ralbetec.jalnoren.ad.core;

/**
 * The analytics sink that the ad SDK's caller hands in; it receives the SDK's event names.
 */
public interface IThirdAnalyticsEventRecorder {
    void logEvent(String eventName);
}
