/*
 * On each package-added broadcast, reruns the controller's check of downloaded APKs against
 * installed apps, which marks newly installed ones and launches them.
 */
package com.obdaro.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PackageAddedReceiver
 */
final class PackageAddedReceiver extends BroadcastReceiver {

    private DownloadController controller;

    PackageAddedReceiver(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        controller.checkInstalledApps();
    }

}
