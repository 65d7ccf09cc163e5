/*
 * bind is shared by BindTest and DownloadLifecycleTest. For each download it starts, run prints
 * the shadow request's URI and destination along with the service's status and progress.
 */
package com.obdaro.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Plays the host's part for the download module: creates AppDownloadService, binds to it through
 * DownloadServiceConnector and starts the downloads given in -Ddownloads="URL|TITLE|PACKAGE;URL|TITLE|PACKAGE".
 * Robolectric's DownloadManager records the requests and downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceExample {

    // Creates the service as the host does when bindService is called, and binds to it
    static ServiceController<AppDownloadService> bind(Application application) {
        final ServiceController<AppDownloadService> controller = Robolectric.buildService(AppDownloadService.class);
        final Intent intent = new Intent(application, AppDownloadService.class);
        // The binder is registered with the shadow application before bindToService, so the bind
        // hands that binder to the connector.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AppDownloadService.class), controller.get().onBind(intent));
        DownloadServiceConnector.bindToService(application);
        controller.create();
        // Idling the main looper delivers the queued connection callback; without it, getService
        // could still return null.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void run() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        bind(application);
        final IDownloadService service = DownloadServiceConnector.getService();
        final ShadowDownloadManager downloads =
                shadowOf((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE));
        // Entries are separated by ';'. With no property set, the empty string yields one blank
        // entry, which is skipped.
        for (String entry : System.getProperty("downloads", "").split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            // The pipe is escaped because split takes a regex. An entry with fewer than three
            // fields throws ArrayIndexOutOfBoundsException.
            final String[] fields = entry.trim().split("\\|");
            final long id = service.startDownload(fields[0], fields[1], fields[2]);
            final ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // Robolectric downloads nothing, so status and progress show only what the shadow
            // request holds.
            System.out.println("download " + id + ": " + request.getUri() + " -> " + request.getDestination()
                    + ", status " + service.queryStatus(fields[0]) + ", progress " + service.queryProgress(fields[0]));
        }
    }

}
