/*
 * The tab id is set once in the constructor and has no setter, so the object cannot change after
 * it is created.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The sell-panel tab to reopen after login. Serializable so it can ride in the login Intent.
 */
@Keep
public class LoginPassParamsForDetailSaleEvent implements Serializable {
    public LoginPassParamsForDetailSaleEvent(int tabId) {
        this.tabId = tabId;
    }

    private int tabId;

    public int getTabId() {
        return tabId;
    }
}
