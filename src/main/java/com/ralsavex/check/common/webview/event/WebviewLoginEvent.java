/*
 * Adds one callback name to BaseEvent. It is stored as given, unchecked, and stays null until
 * setCallback is called.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * A page asked for login; callback is the JS function told of the outcome.
 */
public class WebviewLoginEvent extends BaseEvent {
    private String callback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
