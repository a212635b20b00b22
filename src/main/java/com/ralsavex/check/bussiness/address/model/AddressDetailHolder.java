package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.base.address.AddressVo;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying an address VO and the editor's mode (ADD_NEW_MODE or EDIT_MODE)
 */
public class AddressDetailHolder extends BaseEvent {
    /**
     * Address VO
     */
    private AddressVo address;

    /**
     * Editor mode, ADD_NEW_MODE or EDIT_MODE
     */
    private String mode;

    /**
     * Set editor mode
     * @param mode ADD_NEW_MODE or EDIT_MODE
     */
    public void setMode(String mode) {
        // Kept independently of the address VO; nothing here derives one from the other.
        this.mode = mode;
    }

    /**
     * Set address VO
     * @param address Address VO
     */
    public void setAddress(AddressVo address) {
        // Stored as given; getAddress returns null until set, and the mode is not updated.
        this.address = address;
    }

    /**
     * Get editor mode
     * @return ADD_NEW_MODE or EDIT_MODE
     */
    public String getMode() {
        return mode;
    }

    /**
     * Get address VO
     * @return Address VO
     */
    public AddressVo getAddress() {
        return address;
    }
}
