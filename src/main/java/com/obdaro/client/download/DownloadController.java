/*
 * Drives app downloads through the system DownloadManager and tracks them in a DownloadStore.
 * startDownload enqueues a request saved under the package name in the public Downloads folder,
 * stores a DOWNLOADING record keyed by the download id, and registers two receivers once. The
 * completion receiver then marks the record SUCCESS and installs it, and the package-added
 * receiver calls checkInstalledApps, which turns SUCCESS records into INSTALLED. Status and
 * progress queries match downloads by the same encoded URL that startDownload enqueues. One
 * instance is shared, and the static pause, resume and setControl need it created first.
 */
package com.obdaro.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import com.obdaro.client.util.AppConfig;
import com.obdaro.client.util.AppUtils;
import com.obdaro.client.util.Logger;
import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.migration.DataMigrator;
import com.obdaro.client.storage.DownloadStore;
import com.obdaro.client.model.DownloadRecord;

/**
 * DownloadController
 */
public final class DownloadController {

    /**
     * Set by the first getInstance call and kept from then on; contexts passed to later calls are
     * ignored.
     */
    private static DownloadController instance = null;
    private static DownloadManager downloadManager;
    /**
     * Id of the last finished download, written by DownloadCompleteReceiver.
     */
    long lastDownloadId;
    Context context;
    DownloadStore dataStore;

    /**
     * Both receivers get this controller before the constructor body runs; they are registered
     * only in startDownload.
     */
    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    /**
     * Keeps the receivers from being registered more than once per controller.
     */
    private boolean receiversRegistered;

    private DownloadController(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        dataStore = new DownloadStore(this.context);
        // context and dataStore must be assigned first, because checkInstalledApps reads both.
        checkInstalledApps();
    }

    public static DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    // Encodes each path segment in GB2312 and writes spaces as %20; the host, port and query stay as given
    private static String encodeUrl(String url) {
        final int query = url.indexOf('?');
        // split drops trailing empty strings, so a trailing slash in the path is not kept.
        String[] segments = (query < 0 ? url : url.substring(0, query)).split("/");
        for (int i = 1; i < segments.length; i++) {
            try {
                if (i > 2) {
                    segments[i] = URLEncoder.encode(segments[i], "GB2312");
                }
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the segment is appended unencoded.
                e.printStackTrace();
            }
            segments[0] = segments[0] + "/" + segments[i];
        }
        // Spaces that URLEncoder wrote as + become %20; a literal + in an encoded segment is
        // already %2B, but one in the scheme or host part is changed too.
        segments[0] = segments[0].replaceAll("\\+", "%20");
        return query < 0 ? segments[0] : segments[0] + url.substring(query);
    }

    // Sets the control of this app's downloads in the system's download provider: 1 paused, 0 run
    private static void setControl(int control) {
        final ContentValues values = new ContentValues();
        values.put("control", control);
        // Requires instance to exist; the update has no selection, so it applies to every row
        // under my_downloads.
        instance.context.getContentResolver().update(Uri.parse("content://downloads/my_downloads"), values, null, null);
    }

    public static void pauseService() {
        setControl(1);
    }

    public static void resumeService() {
        setControl(0);
    }

    // Status, bytes so far and total size of this app's newest download of url; zeros where there is none
    private long[] queryDownload(String url) {
        // The provider stores the encoded form that startDownload enqueued, so the lookup encodes
        // too.
        final String uri = encodeUrl(url);
        // Stays {0, 0, 0} when no row matches; 0 is none of DownloadManager's status constants, so
        // callers can tell that no download exists.
        final long[] found = new long[3];
        long newest = -1;
        final Cursor cursor = downloadManager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                // Among rows with the same URI the highest id, the newest enqueue, wins, whatever
                // order the cursor returns them in.
                if (id > newest && uri.equals(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))) {
                    newest = id;
                    found[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    found[1] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    found[2] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            }
        } finally {
            cursor.close();
        }
        return found;
    }

    public final long queryStatus(String url) {
        return queryDownload(url)[0];
    }

    // Progress in percent; 0 while the total size is unknown
    public final long queryProgress(String url) {
        final long[] download = queryDownload(url);
        // E.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25; the division truncates, and an
        // unknown total (reported as -1) or a missing download gives 0.
        return download[2] > 0 ? download[1] * 100 / download[2] : 0;
    }

    public static int getSuccessCode() {
        return 1;
    }

    public static int getFailureCode() {
        return 0;
    }

    public final long startDownload(String downloadUrl, String title, String packageName) {
        final Uri uri = Uri.parse(encodeUrl(downloadUrl));
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the raw URL's extension and may be null when the extension is
        // unknown.
        final String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // The file is saved under the package name in the public Downloads folder; the record's
        // filePath below builds the same path for the receivers to open.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageName);
        request.setTitle(title);
        final long id = downloadManager.enqueue(request);
        final DownloadRecord record = new DownloadRecord();
        record.setPackageName(packageName);
        record.setDownloadUrl(downloadUrl);
        record.setAppName(title);
        record.setFileName(packageName);
        record.setFilePath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName).getPath());
        record.setStatus(DownloadStatus.DOWNLOADING.toString());
        // Keyed by the download id as a string, the same key DownloadCompleteReceiver looks up.
        dataStore.add(Long.toString(id), record);
        if (!receiversRegistered) {
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentFilter);
            receiversRegistered = true;
        }
        return id;
    }

    // Marks finished downloads whose package is now installed
    public final void checkInstalledApps() {

        // Runs the migrator before any records are read, and clears the flag so later calls skip
        // it.
        if (AppConfig.needsMigration) {
            new DataMigrator().migrate(context, dataStore);
            AppConfig.needsMigration = false;
        }

        final List<DownloadRecord> records = dataStore.findByStatus(DownloadStatus.SUCCESS);
        for (DownloadRecord record : records) {
            // The value AppUtils.getApkName reads from the saved file is checked with isInstalled
            // and passed to launchApp, alongside the record's own package name.
            final String apkPackage = AppUtils.getApkName(context, record.getFilePath());
            // Records whose app is not installed yet stay SUCCESS and are checked again on the
            // next call, e.g. the next package-added broadcast.
            if (AppUtils.isInstalled(context, apkPackage)) {
                record.setStatus(DownloadStatus.INSTALLED.toString());
                AppUtils.formatDate(new Date());
                dataStore.update(record);
                Logger.log(record.getAppName() + "--------Detect Install-------");
                AppUtils.launchApp(context, apkPackage, record.getPackageName(), record.getLaunchActivity());
            } else {
                Logger.log(record.getAppName() + "--------Detect Not Install-------");
            }
        }
    }

}
