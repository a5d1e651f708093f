package com.ralbetec.jalnoren.gameassets.base.model;

/**
 * A snapshot of an asset pack's download; state is one of DownloadInfo's STATE_ values.
 */
public class DynamicDownloadInfo {
    /** Percent done, 0 to 100. */
    public int progress;
    public int state;
    /** The key's root path, where the pack goes. */
    public String rootPath;
    public int errorCode;
    public String errorMsg;
    public long downloadSize;
    /** -1 until the server tells the length. */
    public long totalSize;
}
