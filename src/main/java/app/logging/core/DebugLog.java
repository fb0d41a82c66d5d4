/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package app.logging.core;

import android.util.Log;

/**
 * Debug breadcrumbs of the booking flow, written to the device log.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
