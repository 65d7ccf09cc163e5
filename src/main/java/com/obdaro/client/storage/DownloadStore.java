/*
 * Persists download records in a single SQLite table, one row per DownloadManager download id,
 * with every field kept as TEXT. Reads and writes go through two private helpers: toValues turns a
 * record into column values, and find turns the rows that match one column into records. Rows are
 * inserted by download id but rewritten by package name, so update touches every row that shares
 * the record's package name.
 */
package com.obdaro.client.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.model.DownloadRecord;

/**
 * DownloadStore: the download records, one row each, under the DownloadManager's download id
 */
public final class DownloadStore extends SQLiteOpenHelper {

    private static final String DATABASE = "downloads.db";
    private static final String TABLE = "downloads";
    private static final String DOWNLOAD_ID = "download_id";
    private static final String PACKAGE_NAME = "package_name";
    private static final String VERSION_CODE = "version_code";
    private static final String STATUS = "status";
    private static final String FILE_NAME = "file_name";
    private static final String DOWNLOAD_URL = "download_url";
    private static final String APP_NAME = "app_name";
    private static final String FILE_PATH = "file_path";
    private static final String LAUNCH_ACTIVITY = "launch_activity";
    private static final String ICON_URL = "icon_url";

    public DownloadStore(Context context) {
        // Schema version 1. The database file is created, and onCreate run, on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_id is the primary key, so a second row with the same id is refused.
        db.execSQL("CREATE TABLE " + TABLE + " (" + DOWNLOAD_ID + " TEXT PRIMARY KEY, " + PACKAGE_NAME + " TEXT, "
                + VERSION_CODE + " TEXT, " + STATUS + " TEXT, " + FILE_NAME + " TEXT, " + DOWNLOAD_URL + " TEXT, "
                + APP_NAME + " TEXT, " + FILE_PATH + " TEXT, " + LAUNCH_ACTIVITY + " TEXT, " + ICON_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String downloadId, DownloadRecord record) {
        final ContentValues values = toValues(record);
        // The id is put in separately because toValues writes only the record's fields, and a
        // record carries no download id.
        values.put(DOWNLOAD_ID, downloadId);
        // insertOrThrow raises an SQLException instead of returning -1 when the id already exists
        // or the insert fails.
        getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    public DownloadRecord findByDownloadId(String downloadId) {
        final List<DownloadRecord> records = find(DOWNLOAD_ID, downloadId);
        // The id is the primary key, so at most one row matches; an unknown id gives null.
        return records.isEmpty() ? null : records.get(0);
    }

    public List<DownloadRecord> findByStatus(DownloadStatus status) {
        // Matches the enum's name, such as SUCCESS, which is the form callers write with toString.
        return find(STATUS, status.toString());
    }

    // Writes the record's fields back to its row, found by package name
    public void update(DownloadRecord record) {
        // The download id is not in toValues, so it is left as it was. Every row with this package
        // name receives the same values.
        getWritableDatabase().update(TABLE, toValues(record), PACKAGE_NAME + " = ?",
                new String[] {record.getPackageName()});
    }

    private List<DownloadRecord> find(String column, String value) {
        final List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        // The column name is concatenated into the selection, so only this class's own column
        // constants should be passed; the value is bound through the ? placeholder.
        final Cursor cursor = getReadableDatabase().query(TABLE, null, column + " = ?", new String[] {value},
                null, null, null);
        try {
            // No match gives an empty list, never null.
            while (cursor.moveToNext()) {
                final DownloadRecord record = new DownloadRecord();
                record.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(PACKAGE_NAME)));
                record.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow(VERSION_CODE)));
                record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
                record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)));
                record.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_URL)));
                record.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(APP_NAME)));
                record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(FILE_PATH)));
                record.setLaunchActivity(cursor.getString(cursor.getColumnIndexOrThrow(LAUNCH_ACTIVITY)));
                record.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(ICON_URL)));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Null fields are put as SQL NULL, so update also clears any column that the record leaves
     * unset.
     */
    private static ContentValues toValues(DownloadRecord record) {
        final ContentValues values = new ContentValues();
        values.put(PACKAGE_NAME, record.getPackageName());
        values.put(VERSION_CODE, record.getVersionCode());
        values.put(STATUS, record.getStatus());
        values.put(FILE_NAME, record.getFileName());
        values.put(DOWNLOAD_URL, record.getDownloadUrl());
        values.put(APP_NAME, record.getAppName());
        values.put(FILE_PATH, record.getFilePath());
        values.put(LAUNCH_ACTIVITY, record.getLaunchActivity());
        values.put(ICON_URL, record.getIconUrl());
        return values;
    }

}
