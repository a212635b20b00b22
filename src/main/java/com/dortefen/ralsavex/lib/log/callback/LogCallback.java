/*
 * Contract that Logger.dispatch calls once for each line that clears the config's level.
 */
package com.dortefen.ralsavex.lib.log.callback;

import com.dortefen.ralsavex.lib.log.tag.LogTag;

/**
 * Receives every log line that passes the level set in the LoggerConfig.
 * Levels: 10 verbose/debug, 20 info, 30 warn/error, 999 mparam (record).
 */
public interface LogCallback {

    /**
     * tag is null for every line logged without an explicit tag.
     */
    void onLog(int level, LogTag tag, String message);
}
