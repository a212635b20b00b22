/*
 * Describes one top tab of the buy page and maps its id, name and tag onto the BaseTab contract.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

import com.ralsavex.check.base.view.tab.BaseTab;
import com.ralsavex.util.device.AppUtils;

@Keep
public class BuyTabVo extends BaseTab {

    /**
     * Tag value that marks the second-hand tab.
     */
    public static final String TAB_TAG_SECOND_HAND = "1";

    private String tabId;

    private String tabName;

    private String tabTag;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isSecondHandTab() {
        // True only when tabTag matches "1". The comparison goes through the shared ToolUtils
        // equality helper.
        return AppUtils.getToolUtils().isEqual(tabTag, TAB_TAG_SECOND_HAND);
    }

    @Override
    public int getTabNum() {
        // Every tab of this type reports 0 as its number.
        return 0;
    }
}
