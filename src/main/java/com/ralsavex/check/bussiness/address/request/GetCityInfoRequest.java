/*
 * Posts latitude and longitude strings to transferBase plus getCityInfo, and differs from
 * GetCityDispLocalRequest only in that endpoint name. Each with* method adds one body field when
 * entity exists and returns this.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 根据经纬度获取城市信息Request
 */

public class GetCityInfoRequest extends IRequestDefinerImpl{

    @Override
    public String url() {
        return AppConfig.transferBase + "getCityInfo";
    }

    public GetCityInfoRequest withLat(String lat) {
        if(this.entity != null) {
            this.entity.addBody("lat", lat);
        }
        return this;
    }

    public GetCityInfoRequest withLng(String lng) {
        if(this.entity != null) {
            this.entity.addBody("lng", lng);
        }
        return this;
    }


}
