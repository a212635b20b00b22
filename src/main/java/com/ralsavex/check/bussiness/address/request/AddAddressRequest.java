/*
 * Builds the add-address call. url joins openApiBase with the endpoint path, and each with* method
 * puts one field into the request body and returns this, so calls chain. Each does nothing when
 * entity is null.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.util.device.AppUtils;

public class AddAddressRequest extends IRequestDefinerImpl{

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/addAddress";
    }

    public AddAddressRequest withName(String name) {
        if(this.entity != null) {
            this.entity.addBody("name", name);
        }
        return this;
    }public AddAddressRequest withMobile(String mobile) {
        if(this.entity != null) {
            this.entity.addBody("mobile", mobile);
        }
        return this;
    }

    public AddAddressRequest withMailCode(String mailCode) {
        if(this.entity != null) {
            this.entity.addBody("mailCode", mailCode);
        }
        return this;
    }public AddAddressRequest withCity(String city) {
        if(this.entity != null) {
            this.entity.addBody("city", city);
        }
        return this;
    }
    public AddAddressRequest withDetail(String detail) {
        if(this.entity != null) {
            this.entity.addBody("detail", detail);
        }
        return this;
    }

    public AddAddressRequest withAreaId(String areaId) {
        // areaId is left out of the body when AppUtils' isEmpty(areaId, true) reports it empty,
        // rather than being sent blank.
        if (this.entity != null && !AppUtils.getToolUtils().isEmpty(areaId, true)) {
            this.entity.addBody("areaId", areaId);
        }
        return this;
    }
}
