/*
 * Each returned keep-alive request carries uid 0 until setUid is called on it.
 */
package com.ralsavex.im.module.request;

/**
 * Builds the session-level requests; each call returns a fresh request.
 */
public class SessionRequestFactory {

    public static KeepAliveRequest newKeepAliveRequest() {
        return new KeepAliveRequest();
    }
}
