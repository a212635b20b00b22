/*
 * Posts latitude and longitude strings to transferBase plus getCityDispLocal. withLat and withLng
 * each add one body field, return this for chaining, and do nothing when entity is null.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 根据经纬度获取城市信息Request
 */

public class GetCityDispLocalRequest extends IRequestDefinerImpl{

    @Override
    public String url() {
        return AppConfig.transferBase + "getCityDispLocal";
    }

    public GetCityDispLocalRequest withLat(String lat) {
        if(this.entity != null) {
            this.entity.addBody("lat", lat);
        }
        return this;
    }

    public GetCityDispLocalRequest withLng(String lng) {
        if(this.entity != null) {
            this.entity.addBody("lng", lng);
        }
        return this;
    }


}
