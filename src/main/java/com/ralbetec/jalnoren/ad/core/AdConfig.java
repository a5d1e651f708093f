package com.ralbetec.jalnoren.ad.core;

/**
 * The ad SDK's settings: where the placement config is requested, and how long (ms) a loaded
 * config waits for the server before it is delivered.
 */
public class AdConfig {
    private final String adConfigUrl;
    private final long requestAdConfigTimeout;

    public AdConfig(String adConfigUrl, long requestAdConfigTimeout) {
        this.adConfigUrl = adConfigUrl;
        this.requestAdConfigTimeout = requestAdConfigTimeout;
    }

    public String getAdConfigUrl() {
        return adConfigUrl;
    }

    public long getRequestAdConfigTimeout() {
        return requestAdConfigTimeout;
    }
}
