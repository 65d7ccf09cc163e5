/*
 * Handles the download-complete broadcast for the controller. It looks up the stored record for
 * the finished download id and asks DownloadManager whether that download succeeded. Only then
 * does it mark the record SUCCESS, save it, and start installing the APK if the file is present.
 */
package com.obdaro.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;

import com.obdaro.client.util.AppUtils;
import com.obdaro.client.util.Logger;
import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.model.DownloadRecord;

/**
 * DownloadCompleteReceiver
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {

    private DownloadController controller;

    DownloadCompleteReceiver(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.logWithTag("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
        // A missing extra yields id 0; the id is also kept on the controller as the last finished
        // download.
        controller.lastDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        final long completeDownloadId = controller.lastDownloadId;
        final DownloadRecord record = controller.dataStore.findByDownloadId(Long.toString(completeDownloadId));
        final Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query().setFilterById(completeDownloadId));
        // False when the query finds no row or the status is anything but successful, e.g. failed;
        // then the record keeps its DOWNLOADING status.
        final boolean successful = cursor.moveToFirst() && cursor.getInt(
                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        if (!successful) {
            return;
        }
        Logger.logWithTag("down", "下载完成");
        record.setStatus(DownloadStatus.SUCCESS.toString());
        // appName is overwritten with what AppUtils.getApkName reads from the saved file.
        record.setAppName(AppUtils.getApkName(controller.context, record.getFilePath()));
        controller.dataStore.update(record);
        final File file = new File(record.getFilePath());
        if (file.exists()) {
            AppUtils.installApk(controller.context, record.getFilePath());
        }
    }

}
