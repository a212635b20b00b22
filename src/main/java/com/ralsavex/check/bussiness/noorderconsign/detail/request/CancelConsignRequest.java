/*
 * Request definition whose url() appends the cancelConsign path to AppConfig.openApiBase;
 * setConsignId puts a consignId body field and returns this for chaining.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CancelConsignRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/cancelConsign";
    }

    public CancelConsignRequest setConsignId(String consignId) {
        // With no entity the id is not added, yet the call still returns this.
        if(entity != null) {
            entity.addBody("consignId", consignId);
        }
        return this;
    }
}
