/*
 * Keeps the recommend tables in one SQLite file made on first open: report rows with data and
 * identifier, and download rows. Each call maps its URI to a table by the last path segment and
 * runs the matching SQLite call. Any other segment throws IllegalArgumentException. delete with no
 * selection clears the table and returns its row count.
 */
package data.recommend.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The recommend database (SQLite): one table per URI of RecommendUris, named by its last path
 * segment.
 */
public class RecommendProvider extends ContentProvider {
    static final String TABLE_REPORT = "report";
    static final String TABLE_DOWNLOAD = "download";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file, and runs the onCreate below, only on the first read or
        // write, so the provider's onCreate does no disk work.
        helper = new SQLiteOpenHelper(getContext(), "wmr_recommend.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_REPORT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, identifier TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                        + " uniqueId TEXT, downloadId INTEGER, downloadUrl TEXT, path TEXT, statsKey TEXT, downloadTime INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLE_REPORT.equals(table) && !TABLE_DOWNLOAD.equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping is not supported: groupBy and having are always null.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI ends in the new row's _id. For example, a download insert that gets row
        // 5 returns .../download/5.
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    /** With no selection every row is deleted and counted. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // SQLite reports the deleted row count for a where clause of "1", so that is used in place
        // of a null selection.
        return helper.getWritableDatabase().delete(table(uri), selection == null ? "1" : selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
