/*
 * Event carrying the scan outcome. Its fields are only written here, through setters, and there
 * are no getters in this class.
 */
package com.ralsavex.check.common.capture.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * What the QR reader read (url), the token it was opened with, and where it was opened from.
 */
public class ScanResultEvent extends BaseEvent {

    private String url;
    private String token;
    private int from;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
