/*
 * Static Android logging helpers that share one tag set through setTag: info messages are written
 * only when WormholeSettings.DEBUG is true, and error messages are always written.
 */
package com.ralsavex.wormhole.log;

import android.util.Log;

import com.ralsavex.wormhole.WormholeSettings;

public class Logger {
    private static String TAG;

    public static void setTag(String tag) {
        TAG = tag;
    }

    /**
     * 打印普通日志
     *
     * @param info info
     */
    public static void debugLog(String info) {
        if (WormholeSettings.DEBUG) {
            Log.i(TAG, info);
        }
    }

    /**
     * 打印错误日志
     *
     * @param errorInfo errorInfo
     */
    public static void errorLog(String errorInfo) {
        Log.e(TAG, errorInfo);
    }
}
