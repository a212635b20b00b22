/*
 * Event that wraps one ISizePrice, set once in the constructor and read back through getSizePrice.
 */
package com.ralsavex.check.bussiness.goods.sizeprice;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

public class SizePriceInfo extends BaseEvent {
    private ISizePrice sizePrice;

    /**
     * The reference is stored as passed, and null is accepted.
     */
    public SizePriceInfo(ISizePrice sizePrice) {
        this.sizePrice = sizePrice;
    }

    public ISizePrice getSizePrice() {
        return sizePrice;
    }
}
