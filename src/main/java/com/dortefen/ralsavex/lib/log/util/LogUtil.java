/*
 * Static shortcuts that forward to Logger.
 */
package com.dortefen.ralsavex.lib.log.util;

import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 * Short-hand printers over {@link Logger}.
 */
public class LogUtil {

    public static void d(String msg) {
        // With no arguments msg is logged as is, so a '%' in it needs no escaping.
        Logger.d(msg);
    }

    public static void e(String msg) {
        // Logs at WARN with no tag, so logcat shows Logger's default tag.
        Logger.e(msg);
    }

    public static void logError(String msg, Throwable tr) {
        Logger.logError(msg, tr);
    }
}
