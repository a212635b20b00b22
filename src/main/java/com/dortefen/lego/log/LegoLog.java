/*
 * Static switchboard for Android logcat output: every method writes under the one shared TAG, and
 * the caller's own tag is folded into the message text by formatMessage. debug, info, trace, error
 * and debugWithThrowable print only while debugEnabled is true. debugForced is gated solely by
 * forceLogEnabled. configure sets both flags together.
 */
package com.dortefen.lego.log;

import android.util.Log;

public class LegoLog {

    public static String TAG = "Lego";
    public static boolean debugEnabled = false;
    public static boolean forceLogEnabled = true;

    public static void configure(boolean enable, boolean forceEnable) {
        debugEnabled = enable;
        forceLogEnabled = forceEnable;
    }

    public static void debug(String tag, String message, Object... params) {
        if (debugEnabled) {
            Log.d(TAG, formatMessage(tag, message, params));
        }
    }

    /**
     * Independent of debugEnabled: with the default flags (debug off, force on), this is the only
     * method that prints.
     */
    public static void debugForced(String tag, String message, Object... params) {
        if (forceLogEnabled) {
            Log.d(TAG, formatMessage(tag, message, params));
        }
    }


    public static void debugWithThrowable(Throwable throwable, String tag, String message, Object... params) {
        if (debugEnabled) {
            Log.d(TAG, formatMessage(tag, message, params), throwable);
        }
    }

    public static void info(String tag, String message, Object... params) {
        if (debugEnabled) {
            Log.i(TAG, formatMessage(tag, message, params));
        }
    }

    public static void trace(String tag, String message, Object... params) {
        if (debugEnabled) {
            Log.d(TAG, formatMessage(tag, message, params));
        }
    }

    public static void error(Throwable throwable, String tag, String message, Object... params) {
        if (debugEnabled) {
            Log.e(TAG, formatMessage(tag, message, params), throwable);
        }
    }

    /**
     * The tag is a prefix: "Net", "code=", 200 gives "Net: code=200".
     */
    private static String formatMessage(String tag, String message,
                                        Object... args) {
        // Params are appended directly after the message, with no separator and no placeholder
        // substitution; a null param and a null args array both add nothing, but a null message
        // throws here.
        StringBuilder sb = new StringBuilder(message);
        if (args != null) {
            for (Object arg : args) {
                sb.append((arg == null) ? "" : arg.toString());
            }
        }
        return String.format("%s: %s", tag == null ? "" : tag, sb);
    }

    /**
     * Prefixes the class's simple name, so a nested or anonymous class gives its short or empty
     * simple name.
     */
    public static String getTag(Class logClass) {
        return "58_" + logClass.getSimpleName();
    }
}
