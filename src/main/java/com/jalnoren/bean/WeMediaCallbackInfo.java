package com.jalnoren.bean;

/**
 * A report of one click action (1 market, 2 install, 3 open, 4 download, 5 downloading,
 * 6 downloaded, 7 installed) of an app, posted to the platform as JSON.
 */
public class WeMediaCallbackInfo {
    private final String appKey;
    private final int actionType;

    public WeMediaCallbackInfo(String appKey, int actionType) {
        this.appKey = appKey;
        this.actionType = actionType;
    }
}
