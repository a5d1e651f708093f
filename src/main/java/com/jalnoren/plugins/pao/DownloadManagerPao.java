/*
 * Starts background file downloads for the app and refuses Wi-Fi-only downloads when the active
 * network is not Wi-Fi. A task is built in both cases, so callers get a task back even when it
 * fails at once.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

/**
 * The app's one downloader.
 */
public class DownloadManagerPao {
    /**
     * The error code onFailed receives when a Wi-Fi-only download is asked for off Wi-Fi.
     */
    public static final int ERROR_NO_WIFI = 3;

    /**
     * Downloads url to filePath in the background; with wifiOnly it fails at once off Wi-Fi.
     */
    public static BaseDownloadTask startSimpleDownload(String url, String filePath, boolean wifiOnly,
                                                       DownloadListener listener) {
        BaseDownloadTask task = new BaseDownloadTask(new DownloadInfo(url, filePath), listener);
        // This failure is reported to the listener on the calling thread before the method
        // returns, with the task marked failed and not started.
        if (wifiOnly && !onWifi()) {
            task.getInfo().state = DownloadInfo.STATE_FAILED;
            listener.onFailed(task, task.getInfo(), ERROR_NO_WIFI, "not on Wi-Fi");
            return task;
        }
        return task.start();
    }

    private static boolean onWifi() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as not on Wi-Fi.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
