/*
 * Request definition for the consignUpdateAddress path under AppConfig.openApiBase, built by
 * chaining setConsignId and setAddressId. Each setter adds one body field only when entity exists,
 * and returns this.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ConsignUpdateAddressRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/consignUpdateAddress";
    }

    public ConsignUpdateAddressRequest setConsignId(String consignId) {
        if(entity != null) {
            entity.addBody("consignId", consignId);
        }
        return this;
    }

    public ConsignUpdateAddressRequest setAddressId(String addressId) {
        if(entity != null) {
            entity.addBody("addressId", addressId);
        }
        return this;
    }
}
