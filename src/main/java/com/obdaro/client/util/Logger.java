/*
 * Writes info-level lines to Android's log, under the tag lmgc or one the caller names.
 */
package com.obdaro.client.util;

import android.util.Log;

/**
 * Logger
 */
public final class Logger {

    private static final String TAG = "lmgc";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

}
