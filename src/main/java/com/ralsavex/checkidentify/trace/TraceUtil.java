/*
 * A static pass-through: every call goes straight to IdentifyLog.logEvent with the same page,
 * action and parameters.
 */
package com.ralsavex.checkidentify.trace;

import com.ralsavex.checkidentify.log.IdentifyLog;

/**
 * Page tracking for pages outside this module; the same log as IdentifyLog.
 */
public class TraceUtil {

    public static void trace(String page, String action, String... params) {
        IdentifyLog.logEvent(page, action, params);
    }
}
