package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.bussiness.address.vo.LocationAddressVo;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying a location address VO
 */
public class LocationAddressHolder extends BaseEvent {
    /**
     * Location address VO
     */
    private LocationAddressVo locationAddress;

    /**
     * Get location address VO
     * @return Location address VO
     */
    public LocationAddressVo getLocationAddress() {
        return locationAddress;
    }

    /**
     * Set location address VO
     * @param locationAddress Location address VO
     */
    public void setLocationAddress(LocationAddressVo locationAddress) {
        // Stored as given with no null check. getLocationAddress returns null until this has been
        // called with a value.
        this.locationAddress = locationAddress;
    }
}
