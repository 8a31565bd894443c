/*
 * Writes a caught throwable, with its stack trace, to the Android log at error level under the tag
 * ErrorLogger.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(final Throwable e) {
        Log.e(TAG, "caught", e);
    }
}
