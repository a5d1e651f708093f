/*
 * Wraps a content provider, through ContentResolver calls, for two tables: report rows
 * (identifier, data) and download rows keyed by type plus a unique id or URL. Every data method
 * runs inside the class monitor, the same lock getInstance uses, so these calls never overlap one
 * another. The provider URIs come from RecommendUris. Failures are printed and swallowed: inserts
 * fail silently, queryReportData returns what it read so far, queryDownload returns null, and
 * deleteAll reports through its callback. The context field must be set before any call, because
 * getInstance does not assign it.
 */
package data.recommend.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDeleteDbCallback;

import java.util.ArrayList;
import java.util.List;

public class RecommendDbManager {

    /**
     * Used for every ContentResolver call.
     */
    public Context context;

    /**
     * Lazily created by getInstance.
     */
    public static RecommendDbManager instance;

    /**
     * Deletes every row under deleteUri, with no selection, and passes the provider's deleted-row
     * count to onDeleteComplete. Any exception instead goes to onAsyncOperateFailed. Despite the
     * callback names, the work runs on the calling thread.
     */
    public void deleteAll(final IDeleteDbCallback callback) {
        synchronized (RecommendDbManager.class) { //锁分类
            try {
                callback.onDeleteComplete(context.getContentResolver().delete(
                        RecommendUris.getInstance().deleteUri, null, null
                ));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onAsyncOperateFailed();
            }
        }
    }

    /**
     * Returns all report rows in cursor order and never returns null. A null or empty cursor gives
     * an empty list, and an exception partway keeps the rows added before it.
     */
    public List<DBReportDataBean> queryReportData() {
        synchronized (RecommendDbManager.class) { //锁分类
            List<DBReportDataBean> dbReportDataBeans = new ArrayList<>();

            // Try-with-resources closes the cursor on every path and accepts a null resource.
            try (Cursor cursor = context.getContentResolver().query(
                    RecommendUris.getInstance().reportUri,
                    null,
                    null,
                    null,
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DBReportDataBean bean = new DBReportDataBean();

                        // A missing column makes getColumnIndex return -1, and reading it throws,
                        // which ends the loop through the catch below.
                        bean.setData(cursor.getString(cursor.getColumnIndex("data")));
                        bean.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
                        dbReportDataBeans.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dbReportDataBeans;
        }
    }

    /**
     * Adds one download row and stamps downloadTime with the current wall-clock time. The
     * identifier is stored in the uniqueId column that queryDownload matches on.
     */
    public void insertDownload(int type, String identifier, long downloadId, String url, String path, String statsKey) {
        synchronized (RecommendDbManager.class) {
            try {
                ContentValues values = new ContentValues();

                values.put("type", type);
                values.put("uniqueId", identifier);
                values.put("downloadId", downloadId);
                values.put("downloadUrl", url);
                values.put("path", path);
                values.put("statsKey", statsKey);
                values.put("downloadTime", System.currentTimeMillis());

                context.getContentResolver().insert(RecommendUris.getInstance().downloadUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores one report row. A failed insert is only logged.
     */
    public void insertReport(String identifier, String data) {
        // Shares the class lock with the other data methods, so an insert never interleaves with a
        // query or delete.
        synchronized (RecommendDbManager.class) {
            try {
                ContentValues values = new ContentValues();

                values.put("identifier", identifier);
                values.put("data", data);

                context.getContentResolver().insert(RecommendUris.getInstance().reportUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the download row for a type, matching uniqueId, or downloadUrl when the identifier is
     * empty. It returns the last row of the cursor, or null when nothing matches or the query
     * fails. With no sort order given, the order of the rows is left to the provider.
     */
    public DownloadBean queryDownload(int type, String identifier, String url) {
        synchronized (RecommendDbManager.class) {
            DownloadBean bean = null;
            Cursor cursor = null;
            // Both arguments are bound as LIKE patterns, so a % or _ inside an identifier or URL
            // acts as a wildcard. For example, type 2 is bound as the string "2".
            String selection = "type like ? and uniqueId like ?";
            if (TextUtils.isEmpty(identifier)) {
                // 没有 uniqueId 时按下载地址查询
                selection = "type like ? and downloadUrl like ?";
                // Reuses the identifier slot for the URL. For example, identifier "" with URL u
                // queries "downloadUrl like u".
                identifier = url;
            }
            String[] selectionArgs = {String.valueOf(type), identifier};

            try {
                cursor = context.getContentResolver().query(
                        RecommendUris.getInstance().downloadUri,
                        null,
                        selection,
                        selectionArgs,
                        null
                );
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        bean = new DownloadBean();

                        bean.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                        bean.downloadId = cursor.getLong(cursor.getColumnIndex("downloadId"));
                        bean.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                        bean.path = cursor.getString(cursor.getColumnIndex("path"));
                        bean.statsKey = cursor.getString(cursor.getColumnIndex("statsKey"));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor by hand here, unlike queryReportData, which uses
                // try-with-resources.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return bean;
        }
    }


    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static RecommendDbManager getInstance() {
        if (instance == null) {
            synchronized(RecommendDbManager.class) {  //锁分类
                if (instance == null) {
                    instance = new RecommendDbManager();
                }
            }
        }
        return instance;
    }
}
