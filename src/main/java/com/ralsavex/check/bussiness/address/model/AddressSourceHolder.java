package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying its source
 */
public class AddressSourceHolder extends BaseEvent {
    /**
     * Source
     */
    private String from;

    /**
     * Chosen address, may be null
     */
    private AddressVo data;

    /**
     * Set source
     * @param from source
     */
    public void setFrom(String from) {
        // Stored as given; null is accepted without a check.
        this.from = from;
    }

    public void setData(AddressVo data) {
        this.data = data;
    }

    public AddressVo getData() {
        return data;
    }
}
