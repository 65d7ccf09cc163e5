/*
 * Wraps PackageManager and activity-start calls used around APK files: reading an archive's
 * package, checking installation, opening the installer and starting an app, plus a date
 * formatter.
 */
package com.obdaro.client.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AppUtils
 */
public final class AppUtils {

    // The package name that the APK at path declares, or null
    public static String getApkName(Context context, String path) {
        final PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // getPackageArchiveInfo returns null when the file is absent or can't be parsed as an APK.
        return info == null ? null : info.packageName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that isn't an Activity, such as a service, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Starts launchActivity of packageName where one is given, else the launcher activity of apkPackage
    public static void launchApp(Context context, String apkPackage, String packageName, String launchActivity) {
        Intent intent;
        if (launchActivity != null && !launchActivity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN);
            // packageName is used only on this branch, and apkPackage only on the other.
            intent.setComponent(new ComponentName(packageName, launchActivity));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(apkPackage);
        }
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and then
        // nothing is started.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat instances aren't meant to
        // be shared across threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

}
