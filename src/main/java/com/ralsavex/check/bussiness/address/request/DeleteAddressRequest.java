/*
 * Builds the delete-address call: the URL on openApiBase plus one addressId body field, which is
 * added only when entity exists.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class DeleteAddressRequest extends IRequestDefinerImpl{
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/delAddress";
    }

    public DeleteAddressRequest withAddressId(String addressId) {
        if(this.entity != null) {
            this.entity.addBody("addressId", addressId);
        }
        return this;
    }
}
