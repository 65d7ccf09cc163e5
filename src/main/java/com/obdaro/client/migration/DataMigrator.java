/*
 * Copies the downloads that the system DownloadManager lists as successful into the DownloadStore,
 * skipping any whose download id already has a row. Each new record is built only from the
 * DownloadManager's own columns, so fields it does not hold, such as version code, launch activity
 * and icon URL, stay null.
 */
package com.obdaro.client.migration;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.model.DownloadRecord;
import com.obdaro.client.storage.DownloadStore;

/**
 * DataMigrator: brings into the store the finished downloads that the DownloadManager holds and the store lacks
 */
public final class DataMigrator {

    public void migrate(Context context, DownloadStore store) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final Cursor cursor = downloadManager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                final String downloadId = Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                // Skipping ids already stored keeps a second run from failing: add inserts on the
                // download-id key with insertOrThrow, so a repeated row would throw.
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL
                        || store.findByDownloadId(downloadId) != null) {
                    continue;
                }
                // The controller names each file after its package
                final String filePath = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                // For example, the path /sdcard/Download/com.example.old gives the name
                // com.example.old, which is stored as both package name and file name.
                final String fileName = new File(filePath).getName();
                final DownloadRecord record = new DownloadRecord();
                record.setPackageName(fileName);
                record.setFileName(fileName);
                record.setFilePath(filePath);
                record.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
                record.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
                record.setStatus(DownloadStatus.SUCCESS.toString());
                store.add(downloadId, record);
            }
        } finally {
            // Closed in finally so that an exception from the store or a missing column doesn't
            // leave the cursor open.
            cursor.close();
        }
    }

}
