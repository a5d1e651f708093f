/*
 * Holds one download row as plain public fields, read and written directly.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

/**
 * One stored download row.
 */
public class DownloadBean {
    public String uniqueId;
    public long downloadId;
    public String downloadUrl;
    public String path;
    public String statsKey;
}
