package com.ralsavex.check.bussiness.setting.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying a single buy string, read back through getBuyValue.
 */
public class BuyVo extends BaseEvent {
    private String buy;

    public BuyVo(String buy) {
        this.buy = buy;
    }

    public String getBuyValue() {
        return buy;
    }
}
