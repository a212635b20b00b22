/*
 * Adds one name string to BaseEvent. The name is stored exactly as given, with no check against
 * known names.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * A named notification a web page sends to the native pages (e.g.
 * "ZZ_NOTIFICATION_NO_ORDER_CONSIGN_DEPOSIT_PAYMENT_SUCCESS").
 */
public class WebviewEvent extends BaseEvent {
    /**
     * Stays null until setName is called.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
