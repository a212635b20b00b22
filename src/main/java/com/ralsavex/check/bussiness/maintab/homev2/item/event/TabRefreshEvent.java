/*
 * Event naming one tab id; HomeItemFragment reloads its page only when its own tab id equals this
 * one.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Describe: 刷新指定tab页
 */
public class TabRefreshEvent extends BaseEvent {

    private String tabId;

    public TabRefreshEvent(String tabId) {
        this.tabId = tabId;
    }

    public String getTabId() {
        return tabId;
    }
}
