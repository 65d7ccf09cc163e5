/*
 * Keeps a persisted one-time initialization flag in private shared preferences, and marks
 * migration as needed in memory when init runs.
 */
package com.obdaro.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AppConfig
 */
public final class AppConfig {

    private static final String PREFERENCES = "app_config";
    private static final String KEY_INITIALIZED = "initialized";

    // Whether the next DownloadController brings the DownloadManager's finished downloads into its store
    public static boolean needsMigration;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean needsInit(Context context) {
        // True until init has written the flag, which then lasts across restarts.
        return !preferences(context).getBoolean(KEY_INITIALIZED, false);
    }

    public static void init(Context context) {
        preferences(context).edit().putBoolean(KEY_INITIALIZED, true).apply();
        // Only the process that ran init sees this; a new process starts with the default false.
        needsMigration = true;
    }

}
