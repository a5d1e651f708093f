package com.ralbetec.jalnoren.download.template;

import com.ralbetec.jalnoren.download.core.DownloadInfo;

/**
 * The end of a download, on the download's thread.
 */
public interface DownloadListener {
    void onCompleted(BaseDownloadTask task, DownloadInfo downloadEntity);

    void onFailed(BaseDownloadTask task, DownloadInfo downloadEntity, int errorCode, String errorMessage);
}
