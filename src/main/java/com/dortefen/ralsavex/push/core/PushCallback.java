/*
 * Log sink: PushLog routes debug lines to info, warnings and errors to log, and reports to trace.
 */
package com.dortefen.ralsavex.push.core;

/**
 * Receives the push SDK's log lines (see {@link PushLog}).
 */
public interface PushCallback {
    void trace(String info, Throwable tr);

    void info(String info, String content);

    void log(String info, Throwable tr);
}
