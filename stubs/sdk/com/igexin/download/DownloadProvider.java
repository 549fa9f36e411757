// Stand-in for the getui (igexin) SDK's DownloadProvider: the download table behind Downloads.CONTENT_URI
// (one row a download, the columns DownloadService reads), kept in SQLite; every change is announced so
// the service's observer asks for a dispatch pass.
package com.igexin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The helper builds the table on first open (database version 1). where() limits a query, update
 * or delete to one row when the URI ends in an id, ANDing any caller selection, and insert stamps
 * createmod before writing.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "download";
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), "igexin_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uri TEXT, hint TEXT, _data TEXT, mimetype TEXT, extras TEXT, cookiedata TEXT, useragent TEXT,"
                        + " referer TEXT, etag TEXT, status INTEGER DEFAULT " + Downloads.STATUS_PENDING + ", total_bytes INTEGER DEFAULT -1");
                for (String column : new String[]{"no_integrity", "destination", "visibility", "control", "numfailed",
                        "method", "lastmod", "createmod", "current_bytes", "data_10", "iswebicon", "scanned"}) {
                    sql.append(", ").append(column).append(" INTEGER DEFAULT 0");
                }
                for (int i = 1; i <= 9; i++) {
                    sql.append(", data_").append(i).append(" TEXT");
                }
                d.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://.../download or content://.../download/ID (the row alone). */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.getReadableDatabase().query(TABLE, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("createmod", System.currentTimeMillis());
        long id = db.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.getWritableDatabase().update(TABLE, values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.getWritableDatabase().delete(TABLE, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }
}
