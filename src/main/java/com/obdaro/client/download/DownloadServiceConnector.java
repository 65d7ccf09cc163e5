/*
 * Static entry point for clients: bindToService binds to and starts AppDownloadService, then
 * initialises AppConfig when needed. getService returns the interface the connection stores once
 * binding completes.
 */
package com.obdaro.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.obdaro.client.util.AppConfig;

/**
 * DownloadServiceConnector
 */
public final class DownloadServiceConnector {

    private static Context context;

    private static ServiceConnection connection = new DownloadServiceConnection();
    static IDownloadService service;

    /**
     * Null until onServiceConnected has run, which happens after bindToService returns.
     */
    public static IDownloadService getService() {
        return service;
    }

    public static void bindToService(Context c) {
        context = c;
        context.bindService(new Intent(context, AppDownloadService.class), connection, Context.BIND_AUTO_CREATE);
        context.startService(new Intent(context, AppDownloadService.class));
        if (AppConfig.needsInit(context)) {
            AppConfig.init(context);
        }
    }

    public static void unbindFromService(Context c) {
        c.unbindService(connection);
    }


}
