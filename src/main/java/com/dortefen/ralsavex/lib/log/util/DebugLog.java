/*
 * Static helper that logs one message at VERBOSE through Logger.d.
 */
package com.dortefen.ralsavex.lib.log.util;

import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 * Debug printer over {@link Logger}.
 */
public class DebugLog {

    public static void d(String msg) {
        Logger.d(msg);
    }
}
