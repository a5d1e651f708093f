/*
 * Runs one HTTP download on a shared cached pool of daemon threads, writing to filePath plus
 * ".tmp" and renaming it on success. The shared DownloadInfo state ties the calls together: start
 * sets WAITING and queues run, and run proceeds only from WAITING. Pause and cancel change the
 * state, which stops the copy loop at its next buffer. A partial temp file is resumed with a Range
 * header and appended to only when the server answers 206.
 */
package com.ralbetec.jalnoren.download.template;

import com.ralbetec.jalnoren.download.core.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file over HTTP. The bytes go to "path.tmp", which is renamed to the path
 * when complete; a paused download resumes from what it has where the server takes a Range.
 */
public class BaseDownloadTask implements Runnable {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "jalnoren-download");
        thread.setDaemon(true);
        return thread;
    });

    private final DownloadInfo info;
    private final DownloadListener listener;

    public BaseDownloadTask(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    /** Starts, or resumes, the download on a download thread. */
    public BaseDownloadTask start() {
        // Resetting to WAITING is what lets run() proceed, so a paused or failed task can be
        // started again.
        info.state = DownloadInfo.STATE_WAITING;
        EXECUTOR.execute(this);
        return this;
    }

    /** Stops the download and keeps what it has. */
    public void pause() {
        // Only a waiting or running task is paused; a completed, failed or canceled one keeps its
        // state.
        if (info.state == DownloadInfo.STATE_WAITING || info.state == DownloadInfo.STATE_DOWNLOADING) {
            info.state = DownloadInfo.STATE_PAUSED;
        }
    }

    /** Stops the download and deletes what it has. */
    public void cancel() {
        info.state = DownloadInfo.STATE_CANCELED;
        // A running loop sees CANCELED at its next buffer and returns without telling the
        // listener.
        new File(info.filePath + ".tmp").delete();
        info.downloadSize = 0;
    }

    @Override
    public void run() {
        // A run queued by start() and then paused or canceled before it got a thread exits here.
        if (info.state != DownloadInfo.STATE_WAITING) {
            return;
        }
        info.state = DownloadInfo.STATE_DOWNLOADING;
        File tmp = new File(info.filePath + ".tmp");
        File parent = tmp.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long have = tmp.length();
        Request.Builder request = new Request.Builder().url(info.url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                fail(ERROR_HTTP, "HTTP " + response.code());
                return;
            }
            // Only 206 means the Range was honoured. A 200 restarts from zero and overwrites the
            // temp file instead of appending to it.
            boolean resumed = response.code() == 206;
            info.downloadSize = resumed ? have : 0;
            long length = response.body().contentLength();
            // Content-Length counts only the bytes still to come, so the bytes already held are
            // added; for example, 1000 held plus 3000 remaining gives 4000.
            info.totalSize = length < 0 ? -1 : length + info.downloadSize;
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(tmp, resumed)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // After a pause the temp file keeps what was written, so the next start
                    // resumes from there.
                    if (info.state != DownloadInfo.STATE_DOWNLOADING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    info.downloadSize += read;
                }
            }
            File target = new File(info.filePath);
            if (!tmp.renameTo(target)) {
                fail(ERROR_IO, "cannot move to " + target);
                return;
            }
            info.totalSize = info.downloadSize;
            info.state = DownloadInfo.STATE_COMPLETED;
            listener.onCompleted(this, info);
        } catch (IOException | RuntimeException e) {
            // An exception after a pause or cancel is not reported, since that stop was asked for.
            if (info.state == DownloadInfo.STATE_DOWNLOADING) {
                fail(ERROR_IO, String.valueOf(e.getMessage()));
            }
        }
    }

    private void fail(int code, String message) {
        info.state = DownloadInfo.STATE_FAILED;
        info.errorCode = code;
        info.errorMsg = message;
        listener.onFailed(this, info, code, message);
    }
}
