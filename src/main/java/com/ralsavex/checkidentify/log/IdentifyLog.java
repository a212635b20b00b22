/*
 * Forwards a page, an action and optional parameters to LegoClientLog.trace, with the application
 * context taken from AppConfig.
 */
package com.ralsavex.checkidentify.log;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.ralsavex.check.base.config.AppConfig;

public class IdentifyLog {

    /**
     * 快速log
     */
    public static void logEvent(String page, String action, String... params) {
        LegoClientLog.trace(AppConfig.getContext(), page, action, params);
    }
}
