/*
 * Writes to the Android log under one fixed tag, but only while debug output is on; otherwise
 * every call does nothing.
 */
package com.ralsavex.module.filetransfer.log;

import android.util.Log;

public class Logger {

    public static final String LOG_TAG = "ZZFileTransferLog";
    /**
     * Off by default; setDebug(true) turns on every level.
     */
    private static boolean isDebug = false;

    public static void info(String msg) {
        if (isDebug) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (isDebug) {
            Log.w(LOG_TAG, msg);
        }
    }

    public static void error(String msg, int errorCode) {
        if (isDebug) {
            Log.e(LOG_TAG, msg + ", errorCode = " + errorCode);
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

}
