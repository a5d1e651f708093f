/*
 * Drives one item's click in two steps: onClick picks the action and reports it, and next carries
 * it out. onClick stores the bean, the callback and, for the download branch, the matching
 * download row. next reads and then clears the bean, so it acts once per click and does nothing
 * after cancel or before any click. Action 4 starts a system download and records it in the
 * recommend database. A later click on the same item finds that row and picks 2 or 5 from the
 * download's status. onShow only stores an exposure report.
 */
package com.ralbetec.jalnoren.wmrecommend.core.impl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PatternMatcher;
import android.text.TextUtils;

import data.recommend.db.RecommendDbManager;
import recommend.process.DefaultDataManager;
import recommend.process.state.DefaultPlaceState;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRecommendsAppCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The click flow of one item. A click reports what it leads to: open the installed app (3), its
 * market page (1), install its finished download (2), wait for its running download (5) or
 * download it (4). next carries that out, cancel drops it; the download's successful end (6) and
 * the install's end (7) are reported to the same callback when the system broadcasts them.
 */
public class RecommendsCallbackImpl implements IRecommendsAppCallback {
    private static final String TAG = "WMR_点击";
    /** The type of the download rows of apps. */
    public static final int DOWNLOAD_TYPE_APP = 1;

    /**
     * Set by onClick and cleared by next and cancel. While it is null, next returns at once.
     */
    private RecommendsBean clickedBean;
    private int action;
    /**
     * The row found by onClick's download branch. Only action 2 reads it in next, for its download
     * id.
     */
    private DownloadBean download;
    private IClickActionCallback callback;

    @Override
    public void onShow(RecommendsBean bean) {
        WMRCoreManager.getInstance().exposureApp(bean.getPackageNameKey());
    }

    @Override
    public void onClick(RecommendsBean bean, IClickActionCallback callback) {
        clickedBean = bean;
        this.callback = callback;
        // Cleared first so that a row from an earlier click is never used for this click.
        download = null;
        if (bean.isInstalled()) {
            action = 3;
        } else if (!TextUtils.isEmpty(bean.getCurJumpMarketPackageName()) || TextUtils.isEmpty(bean.getDownloadUrl())) {
            action = 1;
        } else {
            download = RecommendDbManager.getInstance().queryDownload(DOWNLOAD_TYPE_APP, bean.getAppID(), bean.getDownloadUrl());
            // With no stored row the status counts as failed, so the item is downloaded again.
            int status = download == null ? DownloadManager.STATUS_FAILED : downloadStatus(download.downloadId);
            // Example: STATUS_SUCCESSFUL gives 2; STATUS_FAILED, or a download the system no
            // longer knows, gives 4; STATUS_PENDING, STATUS_RUNNING or STATUS_PAUSED gives 5.
            action = status == DownloadManager.STATUS_SUCCESSFUL ? 2 : status == DownloadManager.STATUS_FAILED ? 4 : 5;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appKey", bean.getPackageNameKey());
        // The action is reported before anything is done. Nothing happens until next is called.
        callback.actionState(action, map);
    }

    @Override
    public void next() {
        RecommendsBean bean = clickedBean;
        // Cleared before the switch, so a second next for the same click returns at once, even
        // when the action throws.
        clickedBean = null;
        if (bean == null) {
            return;
        }
        Context context = WMRCoreManager.getInstance().getContext();
        try {
            switch (action) {
                case 1:
                    Intent market = new Intent(Intent.ACTION_VIEW, marketUri(bean));
                    market.setPackage(bean.getCurJumpMarketPackageName());
                    start(context, market);
                    break;
                case 2:
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // getUriForDownloadedFile gives a content URI for the finished download. The
                    // installer can read it only through the read grant added below.
                    install.setDataAndType(downloadManager(context).getUriForDownloadedFile(download.downloadId),
                            "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    start(context, install);
                    IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                    added.addDataScheme("package");
                    added.addDataSchemeSpecificPart(bean.getPackageNameKey(), PatternMatcher.PATTERN_LITERAL);
                    // -1 marks a filter that is not for a download. The receiver reports 7 on the
                    // first package-added broadcast for this package.
                    reportOnce(context, added, -1, 7, bean.getPackageNameKey(), callback);
                    break;
                case 3:
                    // getLaunchIntentForPackage returns null for an app with no launch activity.
                    // start then throws, and the catch below logs it.
                    start(context, context.getPackageManager().getLaunchIntentForPackage(bean.getPackageNameKey()));
                    break;
                case 4:
                    // The APK goes into the app's external downloads folder, named by app id. For
                    // example, app id 42 gives 42.apk.
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), bean.getAppID() + ".apk");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getDownloadUrl()))
                            .setDestinationUri(Uri.fromFile(file));
                    long id = downloadManager(context).enqueue(request);
                    // The row ties the app id and URL to the system download id. This is what
                    // onClick's queryDownload finds on a later click.
                    RecommendDbManager.getInstance().insertDownload(DOWNLOAD_TYPE_APP, bean.getAppID(), id,
                            bean.getDownloadUrl(), file.getPath(), bean.getPackageNameKey());
                    reportOnce(context, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), id, 6,
                            bean.getPackageNameKey(), callback);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure here, such as no activity for an intent, is only logged, and the callback
            // hears nothing more.
            WMRLog.e(TAG, "action " + action + " failed: " + e);
        }
    }

    @Override
    public void cancel() {
        clickedBean = null;
    }

    /** The app's market page, with the place's utm data as its referrer. */
    private static Uri marketUri(RecommendsBean bean) {
        Uri.Builder builder = Uri.parse("market://details").buildUpon().appendQueryParameter("id", bean.getPackageNameKey());
        // The place is looked up by the item's places field, which getOnlineData sets to the place
        // id.
        DefaultPlaceState placeState = DefaultDataManager.INSTANCE.getPlaceMap().get(bean.getPlaces());
        if (placeState != null && placeState.placeConfig.getUtmData() != null) {
            Uri.Builder referrer = new Uri.Builder();
            for (Map.Entry<String, String> entry : placeState.placeConfig.getUtmData().entrySet()) {
                referrer.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.appendQueryParameter("referrer", referrer.build().getEncodedQuery());
        }
        return builder.build();
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports actionType to the click's callback when the filter's system broadcast arrives, and stops
     * listening: for a download (downloadId >= 0) only its own broadcast, and only when it succeeded.
     */
    private static void reportOnce(Context context, IntentFilter filter, long downloadId, int actionType, String appKey,
                                   IClickActionCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A package broadcast has no download id extra, so the default -1 equals
                // downloadId and the check passes. For a download, broadcasts of other download
                // ids are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId) != downloadId) {
                    return;
                }
                // Unregistered on the first matching broadcast, before the status check. A
                // download that ends in failure is therefore not reported and not listened to
                // again.
                context.unregisterReceiver(this);
                if (downloadId < 0 || downloadStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    callback.actionState(actionType, Collections.singletonMap("appKey", appKey));
                }
            }
        };
        // On Android 13 and later the receiver is registered with the exported flag; older
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static int downloadStatus(long downloadId) {
        Context context = WMRCoreManager.getInstance().getContext();
        try (Cursor cursor = downloadManager(context).query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the column is absent. When no row is found, the
                // method falls through to STATUS_FAILED, so a download the system has removed
                // counts as failed.
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        return DownloadManager.STATUS_FAILED;
    }
}
