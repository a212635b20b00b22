/*
 * Logcat callback that maps Logger levels to Android priorities and prints each line under its
 * tag.
 */
package com.dortefen.ralsavex.lib.log.interceptor;

import android.util.Log;

import com.dortefen.ralsavex.lib.log.callback.LogCallback;
import com.dortefen.ralsavex.lib.log.tag.LogTag;

/**
 * Prints log lines to logcat. Logger hands lines to it only from the config's doLevel on.
 */
public class LogInterceptor implements LogCallback {

    private static final String DEFAULT_TAG = "Logger";

    @Override
    public void onLog(int level, LogTag tag, String message) {
        // Falls back to "Logger" when the line has no tag or a null tag string; a null message
        // prints as "null".
        String t = tag == null || tag.getTag() == null ? DEFAULT_TAG : tag.getTag();
        Log.println(toPriority(level), t, message == null ? "null" : message);
    }

    /**
     * Works on ranges, not exact values: 25 maps to WARN, and anything above 30, including RECORD
     * (999), prints as INFO.
     */
    protected static int toPriority(int level) {
        if (level <= 10) {
            return Log.DEBUG;
        } else if (level <= 20) {
            return Log.INFO;
        } else if (level <= 30) {
            return Log.WARN;
        }
        return Log.INFO;
    }
}
