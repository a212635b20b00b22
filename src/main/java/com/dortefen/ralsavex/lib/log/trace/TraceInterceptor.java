/*
 * Logcat callback that prints the call site of each line instead of its text.
 */
package com.dortefen.ralsavex.lib.log.trace;

import android.util.Log;

import com.dortefen.ralsavex.lib.log.interceptor.LogInterceptor;
import com.dortefen.ralsavex.lib.log.tag.LogTag;

/**
 * Debug printer: prints where a log line was written from (first caller outside the log package).
 */
public class TraceInterceptor extends LogInterceptor {

    private static final String LOG_PACKAGE = "com.dortefen.ralsavex.lib.log.";

    @Override
    public void onLog(int level, LogTag tag, String message) {
        // A fresh Throwable captures the current stack, whose first frames are this method and
        // Logger's own, all inside LOG_PACKAGE.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            // Helpers under the same prefix, such as LogUtil and DebugLog, are skipped too, so
            // their caller is printed; if every frame matches, nothing prints.
            if (!element.getClassName().startsWith(LOG_PACKAGE)) {
                Log.println(toPriority(level), "Trace", "at " + element);
                return;
            }
        }
    }
}
