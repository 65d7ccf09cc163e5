/*
 * Receives the result of binding to AppDownloadService and stores it, as a local stub or a proxy,
 * in DownloadServiceConnector.service; disconnection leaves that field as it is.
 */
package com.obdaro.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * DownloadServiceConnection
 */
final class DownloadServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        DownloadServiceConnector.service = DownloadServiceStub.asInterface(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

    }

}
