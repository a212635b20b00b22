/*
 * Formats cause and message as "cause -> msg" and hands the result to the library logger; every
 * method returns -1.
 */
package com.ralsavex.im.sdk.log;

import com.ralsavex.im.sdk.config.GlobalConfig;

public class Logger {

    /**
     * Read once when Logger loads, so a later GlobalConfig.apply does not change it.
     */
    public static boolean DEBUG = GlobalConfig.isDebug();
    private static String TAG = "imSDK";

    public static int debug(String cause, String msg) {
        com.dortefen.ralsavex.lib.log.core.Logger.logDebug("%s -> %s", cause, msg);
        return -1;
    }

    public static int error(String cause, String msg) {
        // Unlike debug, this formats the text itself and then passes it with the fixed value 30.
        com.dortefen.ralsavex.lib.log.core.Logger.logError(30, String.format("%s -> %s", cause, msg));
        return -1;
    }

    public static int error(String cause, String msg, Throwable tr) {
        com.dortefen.ralsavex.lib.log.core.Logger.logException(30, String.format("%s -> %s", cause, msg), tr);
        return -1;
    }

}
