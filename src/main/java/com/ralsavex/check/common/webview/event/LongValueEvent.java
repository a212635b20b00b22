/*
 * Carries one boxed Long id on top of BaseEvent, so the id may be null until set.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

public class LongValueEvent extends BaseEvent {
    private Long eventId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }
}
