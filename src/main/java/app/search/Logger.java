/*
 * Thin front for android.util.Log that formats messages with Locale.US and tags all output "ES".
 * Each method first asks isLoggable, whose threshold admits only ERROR and ASSERT. As a result,
 * verbose, info and both warn methods write nothing.
 */
package app.search;

import android.util.Log;

import java.util.Locale;

/**
 * Utility that wraps Android's Log class with some additional utility functions.
 */
public final class Logger {

    /**
     * Log tag used for all verbose, debug, info, warn, and error logging.
     */
    private static final String LOG_TAG = "ES";

    public static boolean isLoggable(int logLevel) {
        // Log's levels run from VERBOSE 2 to ASSERT 7, with ERROR 6, so only levels 6 and 7 pass.
        return logLevel >= Log.ERROR;
    }

    public static void verbose(String msg, Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            // Formatting happens only after the level check, so a suppressed call skips
            // String.format and any error from mismatched arguments.
            final String fmtMsg = String.format(Locale.US, msg, args);
            Log.v(LOG_TAG, fmtMsg);
        }
    }

    public static void info(String msg, Object... args) {
        if (isLoggable(Log.INFO)) {
            final String fmtMsg = String.format(Locale.US, msg, args);
            Log.i(LOG_TAG, fmtMsg);
        }
    }

    public static void warn(String msg, Object... args) {
        if (isLoggable(Log.WARN)) {
            final String fmtMsg = String.format(Locale.US, msg, args);
            Log.w(LOG_TAG, fmtMsg);
        }
    }

    public static void warn(String msg, Throwable tr) {
        if (isLoggable(Log.WARN)) {
            Log.w(LOG_TAG, msg, tr);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(LOG_TAG, msg, tr);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (isLoggable(Log.ASSERT)) {
            Log.wtf(LOG_TAG, msg, tr);
        }
    }
}
