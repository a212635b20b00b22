package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.base.address.AddressVo;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying an address VO
 */
public class AddressVoHolder extends BaseEvent {

    /**
     * Address VO
     */
    private AddressVo address;

    /**
     * Set address VO
     * @param address Address VO
     */
    public void setAddress(AddressVo address) {
        // Stored as given; getAddress returns null until this is called.
        this.address = address;
    }

    /**
     * Get address VO
     * @return Address VO
     */
    public AddressVo getAddress() {
        return address;
    }
}
