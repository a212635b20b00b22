/*
 * Gives the tab bar base class a category's id and name; DiscoverContentFragment passes getTabId
 * both to the theme list request and to click tracking.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;
import com.ralsavex.check.base.view.tab.BaseTab;

/**
 * 发现页分类：tabId 即 categoryId
 */
@Keep
public class DiscoverTab extends BaseTab {
    private String tabId;
    private String tabName;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    /** No badge number on this tab. */
    @Override
    public int getTabNum() {
        return 0;
    }
}
