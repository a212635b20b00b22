/*
 * Request definition for the consignConfirmAddress path under AppConfig.openApiBase; setConsignId
 * adds a consignId body field only when entity exists, and returns this for chaining.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ConsignConfirmAddressRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/consignConfirmAddress";
    }
    public ConsignConfirmAddressRequest setConsignId(String consignId) {
        if(entity != null) {
            entity.addBody("consignId", consignId);
        }
        return this;
    }
}
