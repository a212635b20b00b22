/*
 * Immutable event that carries one tab id, set in the constructor and read back through getTabId;
 * the id may be null.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Posted after each successful tab load. Carries that tab's id.
 */
public class ItemDataChangeEvent extends BaseEvent {

    private String tabId;

    public ItemDataChangeEvent(String tabId) {
        this.tabId = tabId;
    }

    public String getTabId() {
        return tabId;
    }
}
