/*
 * Checks the first bind to the download service. A DownloadManager entry that finished before the
 * service existed must appear in its store, and a later bind must not migrate again. Unbinding is
 * also checked to release the connection.
 */
package com.obdaro.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.model.DownloadRecord;
import com.obdaro.client.util.AppConfig;

public class BindTest extends ServiceTestCase {

    @Test
    public void firstBindGetsServiceAndMigratesFinishedDownloadsOnce() {
        final Application application = RuntimeEnvironment.getApplication();
        final DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request finished = new DownloadManager.Request(Uri.parse("http://store.test/old.apk"));
        // The file is named after a package because the migrator takes the package name from the
        // file name.
        finished.setDestinationUri(Uri.fromFile(new File("/sdcard/Download/com.example.old")));
        finished.setTitle("Old App");
        final long id = downloadManager.enqueue(finished);
        // The entry is marked successful after enqueue and before bind, so it is already finished
        // when migration reads it.
        shadowOf(finished).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        final ServiceController<AppDownloadService> service = DownloadServiceExample.bind(application);

        // The binder that onBind returns is the same one the connector handed out.
        assertSame(service.get().onBind(null), DownloadServiceConnector.getService());
        final DownloadRecord record = AppDownloadService.downloadController.dataStore.findByDownloadId(Long.toString(id));
        assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
        assertEquals("com.example.old", record.getPackageName());
        assertEquals("Old App", record.getAppName());
        assertEquals("http://store.test/old.apk", record.getDownloadUrl());
        assertEquals("/sdcard/Download/com.example.old", record.getFilePath());

        DownloadServiceConnector.bindToService(application);
        shadowOf(Looper.getMainLooper()).idle();
        // The first bind already cleared the flag, and binding again doesn't raise it.
        assertFalse(AppConfig.needsMigration);

        DownloadServiceConnector.unbindFromService(application);
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
    }

}
