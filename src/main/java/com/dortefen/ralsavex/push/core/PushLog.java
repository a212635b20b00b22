/*
 * Static log relay: every method does nothing until the app assigns logCallback, and each kind of
 * line goes to its matching callback method.
 */
package com.dortefen.ralsavex.push.core;

/**
 * Passes the SDK's log lines to the app's callback; nothing is written without one.
 */
public class PushLog {
    /**
     * Read on each call, so assigning it later affects only later lines.
     */
    public static PushCallback logCallback;

    public static void d(String msg) {
        if (logCallback != null) {
            // Debug lines pass the tag and message separately, while w and e put the tag in front
            // of the message.
            logCallback.info(PushConstants.TAG, msg);
        }
    }

    public static void w(String msg) {
        w(PushConstants.TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (logCallback != null) {
            logCallback.log(tag + ": " + msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logCallback != null) {
            logCallback.log(tag + ": " + msg, tr);
        }
    }

    /** Reported lines are traced by the app. */
    public static void report(String name, Throwable tr) {
        if (logCallback != null) {
            logCallback.trace(name, tr);
        }
    }
}
