/*
 * Carries the id of a home tab to select; SelectTabRouteHandler posts it on the event bus.
 */
package com.ralsavex.check.bussiness.maintab.homev2.event;

import com.ralsavex.check.base.event.BaseEvent;

public class TabSelectEvent extends BaseEvent {

    private String tabId;

    public TabSelectEvent(String tabId) {
        this.tabId = tabId;
    }

    public String getTabId() {
        return tabId;
    }
}
