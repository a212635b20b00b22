/*
 * Describes the consign deliver page request. url() appends the endpoint path to
 * AppConfig.openApiBase, and withConsignId adds consignId to the body only when an entity exists,
 * returning this either way for chaining.
 */
package com.ralsavex.check.bussiness.noorderconsign.delivery.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ConsignDeliverPageRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/consignDeliverPage";
    }

    /**
     * 寄卖单号
     */
    public ConsignDeliverPageRequest withConsignId(String consignId) {
        if (this.entity != null) {
            this.entity.addBody("consignId", consignId);
        }
        return this;
    }
}
