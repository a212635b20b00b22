/*
 * Callback through which the QA tool asks the app to open the page named by pageType.
 */
package com.ralsavex.qalibrary;

/**
 * Opens a page the QA tool asks for; true when handled.
 */
public interface IJumpInterceptor {
    boolean interceptor(String pageType, int source);
}
