/*
 * Writes an error and its stack trace to the platform log at error level.
 */
package com.norvabex.sspsdk.util;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {}

    public static void logError(String tag, String key, Throwable error) {
        Log.e(tag, key, error);
    }
}
