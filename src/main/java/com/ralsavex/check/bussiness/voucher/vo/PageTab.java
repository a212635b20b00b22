/*
 * Describes one tab with a name, an id, an int API type and a count, and gives the name and count
 * to BaseTab through getTabName and getTabNum. The two shorter constructors fill in a default and
 * delegate to the four-argument one.
 */
package com.ralsavex.check.bussiness.voucher.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.view.tab.BaseTab;

@Keep
public class PageTab extends BaseTab {

    private String tabId;

    private String tabName;
    private int apiType;
    private int num;


    /**
     * The tab id defaults to an empty string, so new PageTab("A", 1, 5) has tabId "" and num 5.
     */
    public PageTab(String tabName, int apiType, int num) {
        this(tabName, "", apiType, num);
    }

    /**
     * The count starts at 0.
     */
    public PageTab(String tabName, String tabId, int apiType) {
        this(tabName, tabId, apiType, 0);
    }

    public PageTab(String tabName, String tabId, int apiType, int num) {
        this.tabName = tabName;
        this.tabId = tabId;
        this.apiType = apiType;
        this.num = num;
    }

    @Override
    public String getTabName() {
        return tabName;
    }

    /**
     * Returns the same num field as getNum, so setNum changes what BaseTab sees.
     */
    @Override
    public int getTabNum() {
        return num;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
