/*
 * Wraps one stack frame and reports it as the location of the call.
 */
package com.dortefen.ralsavex.lib.core.trace;

/**
 * The caller as one frame of a stack trace: class, method, file and line.
 */
public class StackTraceCallerInfo implements CallerInfo {
    private final StackTraceElement element;

    public StackTraceCallerInfo(StackTraceElement element) {
        this.element = element;
    }

    @Override
    public String getLocation() {
        // StackTraceElement.toString gives the frame in the usual stack-trace form, with class,
        // method, file and line.
        return element.toString();
    }
}
