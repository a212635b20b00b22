/*
 * Sends a page type, an action and optional extra parameters to the client trace log, using the
 * application context.
 */
package com.ralsavex.base.preview;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.ralsavex.util.device.AppUtils;

/**
 * 日志
 */
public class PreviewLogger {

    public static void logEvent(String pageType, String action, String... params) {
        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), pageType, action, params);
    }
}
