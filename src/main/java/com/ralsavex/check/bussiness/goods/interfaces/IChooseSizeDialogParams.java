/*
 * Holds the inputs that a size-choosing screen reads. Subclasses supply the spu id, unit, metric,
 * size list, source and logo, and hold a selected size that can be changed in place. The base
 * class itself stores minPrice and tabId, so subclasses share those two fields without overriding
 * anything.
 */
package com.ralsavex.check.bussiness.goods.interfaces;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public abstract class IChooseSizeDialogParams {

    public abstract String getSpuId();

    public abstract String getSelectSizeStr();

    public abstract String getUnitName();

    public abstract String getMetric();

    public abstract List<ISizePrice> getSizeList();

    public abstract ISizePrice getSelectedSize();

    public abstract String getFrom();

    public abstract String getSpuLogoUrl();

    public abstract void setSelectedSize(ISizePrice sizePrice);

    private String minPrice;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Stays 0 until setTabId is called; subclasses reach it only through the accessors because the
     * field is private.
     */
    private int tabId = 0;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
