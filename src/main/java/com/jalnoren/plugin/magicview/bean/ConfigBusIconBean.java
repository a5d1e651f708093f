package com.jalnoren.plugin.magicview.bean;

/**
 * One bus icon config entry: the config id, its time window (Unix seconds, 0 open), the image
 * URL ("image" in the entry's data) and where the image is stored.
 */
public class ConfigBusIconBean {
    private String id;
    private long startTime;
    private long endTime;
    private String image;
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImage() {
        return image;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
