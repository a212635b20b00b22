/*
 * Describes the deliver2Pt request under AppConfig.openApiBase. Its with* setters write the same
 * three body fields as the logistics update request, each only when an entity exists and each
 * returning this for chaining.
 */
package com.ralsavex.check.bussiness.noorderconsign.delivery.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class Deliver2PtRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/deliver2Pt";
    }

    /**
     * 寄卖单号
     */
    public Deliver2PtRequest withConsignId(String consignId) {
        // With a null entity each setter adds nothing but still returns this, so the chain never
        // breaks.
        if (this.entity != null) {
            this.entity.addBody("consignId", consignId);
        }
        return this;
    }

    /**
     * 物流公司  shunfeng顺丰速运
     */
    public Deliver2PtRequest withShunfengLogistics() {
        if (this.entity != null) {
            // logisticsCompany is always the fixed value shunfeng here.
            this.entity.addBody("logisticsCompany", "shunfeng");
        }
        return this;
    }

    /**
     * 物流单号
     */
    public Deliver2PtRequest withLogisticsNum(String logisticsNum) {
        if (this.entity != null) {
            this.entity.addBody("logisticsNum", logisticsNum);
        }
        return this;
    }
}
