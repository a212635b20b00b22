package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.login.event.BaseEvent;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class RefreshEvent extends BaseEvent {

    public RefreshEvent() {
    }

}
