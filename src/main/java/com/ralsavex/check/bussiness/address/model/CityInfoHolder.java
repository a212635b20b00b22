package com.ralsavex.check.bussiness.address.model;

import com.ralsavex.check.bussiness.address.vo.CityInfoVo;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying a city VO
 */
public class CityInfoHolder extends BaseEvent {
    /**
     * City VO
     */
    private CityInfoVo cityInfo;

    /**
     * Get city VO
     * @return City VO
     */
    public CityInfoVo getCityInfo() {
        return cityInfo;
    }

    /**
     * Set city VO
     * @param cityInfo City VO
     */
    public void setCityInfo(CityInfoVo cityInfo) {
        // Stored as given with no null check, so readers of getCityInfo must handle null.
        this.cityInfo = cityInfo;
    }
}
