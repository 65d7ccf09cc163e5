/*
 * Hosts the download binder: onCreate stores the shared DownloadController in a static field, and
 * onBind hands out one LocalDownloadStub whose calls all go through that field.
 */
package com.obdaro.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * AppDownloadService
 */
public class AppDownloadService extends Service {

    private String logTag = "lmgc";
    private DownloadServiceStub serviceStub = new LocalDownloadStub(this);

    public static DownloadController downloadController;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceStub;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "AppDownloadService onCreate()");
        downloadController = DownloadController.getInstance(getApplicationContext());
    }

}
