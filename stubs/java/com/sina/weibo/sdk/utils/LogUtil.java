// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk), which is not served on any
// public repository (the served io.github.sinaweibosdk has another API). Only the members the app calls.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Always logs in this stub, whereas the Weibo SDK's LogUtil logs only once its logging has
     * been enabled.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
