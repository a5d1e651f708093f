package com.jalnoren.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * One Sharjah event: its name, where it happened (section, page, area), its source, when it was
 * created, the play time, and custom values.
 */
public class SharjahDataBean {
    private String eventName;
    private String sectionCode;
    private String pageCode;
    private String areaCode;
    private String sourceData;
    private long createTime;
    private long playTime;
    private Map<String, String> customMap;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setCustomMap(Map<String, String> customMap) {
        this.customMap = customMap;
    }

    /** An event needs a name and a creation time; a play time cannot be negative. */
    public boolean isErrorParam() {
        return TextUtils.isEmpty(eventName) || createTime <= 0 || playTime < 0;
    }
}
