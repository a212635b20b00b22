/*
 * Builds the update-address call on openApiBase. It carries the same body fields as adding an
 * address, plus id, which names the record to change. Each with* method adds one field and returns
 * this, so calls chain; each is skipped when entity is null.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.util.device.AppUtils;

public class UpdateAddressRequest extends IRequestDefinerImpl{

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/updateAddress";
    }

    /**
     * The body field is named "id" here, while DeleteAddressRequest names its record with
     * "addressId".
     */
    public UpdateAddressRequest withId(String id) {
        if(this.entity != null) {
            this.entity.addBody("id", id);
        }
        return this;
    }

    public UpdateAddressRequest withName(String name) {
        if(this.entity != null) {
            this.entity.addBody("name", name);
        }
        return this;
    }

    public UpdateAddressRequest withMobile(String mobile) {
        if(this.entity != null) {
            this.entity.addBody("mobile", mobile);
        }
        return this;
    }

    public UpdateAddressRequest withMailCode(String mailCode) {
        if(this.entity != null) {
            this.entity.addBody("mailCode", mailCode);
        }
        return this;
    }

    public UpdateAddressRequest withCity(String city) {
        if(this.entity != null) {
            this.entity.addBody("city", city);
        }
        return this;
    }
    public UpdateAddressRequest withDetail(String detail) {
        if(this.entity != null) {
            this.entity.addBody("detail", detail);
        }
        return this;
    }

    /**
     * areaId is left out when AppUtils' isEmpty(areaId, true) reports it empty, so the body
     * carries no areaId field instead of a blank one.
     */
    public UpdateAddressRequest withAreaId(String areaId) {
        if (this.entity != null && !AppUtils.getToolUtils().isEmpty(areaId, true)) {
            this.entity.addBody("areaId", areaId);
        }
        return this;
    }
}
