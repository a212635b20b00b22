package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.base.address.AddressVo;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying an address VO and an address text
 */
public class AddressDetailHolder extends BaseEvent {
    /**
     * Address VO
     */
    private AddressVo address;

    /**
     * Address text
     */
    private String addressText;

    /**
     * Set address text
     * @param addressText Address text
     */
    public void setAddressText(String addressText) {
        // Kept independently of the address VO; nothing here derives one from the other.
        this.addressText = addressText;
    }

    /**
     * Set address VO
     * @param address Address VO
     */
    public void setAddress(AddressVo address) {
        // Stored as given; getAddress returns null until set, and the address text is not updated.
        this.address = address;
    }

    /**
     * Get address text
     * @return Address text
     */
    public String getAddressText() {
        return addressText;
    }

    /**
     * Get address VO
     * @return Address VO
     */
    public AddressVo getAddress() {
        return address;
    }
}
