/*
 * Immutable pair of showFrom and tabId, fixed in the constructor with no setters. It is
 * Serializable, so both ints survive Java serialization.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginPassParamsForDetailCheckStock implements Serializable {
    public LoginPassParamsForDetailCheckStock(int showFrom, int tabId) {
        this.showFrom = showFrom;
        this.tabId = tabId;
    }

    private int showFrom;
    private int tabId;

    public int getShowFrom() {
        return showFrom;
    }

    public int getTabId() {
        return tabId;
    }
}
