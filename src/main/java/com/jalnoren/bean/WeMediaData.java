package com.jalnoren.bean;

/**
 * One recommended app as it is shown: its package (app key), its image and its badge tag
 * ("1" new, "2" hot).
 */
public class WeMediaData {
    private String appKey;
    private String localImagePath;
    private String jumpMarketPackageName;
    private String tag;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setJumpMarketPackageName(String jumpMarketPackageName) {
        this.jumpMarketPackageName = jumpMarketPackageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
