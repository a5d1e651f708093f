/*
 * Mutable state of one download, shared between the thread running it and the callers that poll
 * it. The volatile fields make each read see the latest write, and state holds one of the STATE_
 * constants.
 */
package com.ralbetec.jalnoren.download.core;

/**
 * The state of one download.
 */
public class DownloadInfo {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELED = 5;

    public final String url;
    public final String filePath;
    public volatile int state = STATE_WAITING;
    public volatile long downloadSize;
    /** -1 until the server tells the length. */
    public volatile long totalSize = -1;
    public volatile int errorCode;
    public volatile String errorMsg;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        if (state == STATE_COMPLETED) {
            return 100;
        }
        // Integer percentage rounded down; for example, 512 of 2048 bytes gives 25. An unknown or
        // zero length yields 0.
        return totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
    }
}
