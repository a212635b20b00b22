/*
 * Adds no fields to BaseEvent, and the empty constructor sets nothing.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

public class RefreshEvent extends BaseEvent {

    public RefreshEvent() {
    }

}
