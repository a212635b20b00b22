package com.ralsavex.check.bussiness.address.model;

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
     * Set source
     * @param from source
     */
    public void setFrom(String from) {
        // Stored as given; null is accepted without a check.
        this.from = from;
    }
}
