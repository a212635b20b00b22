/*
 * Describes the request that updates a consign's logistics. url() appends its path to
 * AppConfig.openApiBase, and each with* setter adds one body field (consignId, logisticsCompany or
 * logisticsNum) when an entity exists, always returning this so calls chain.
 */
package com.ralsavex.check.bussiness.noorderconsign.delivery.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ConsignUpdateLogisticsRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/consignUpdateLogistics";
    }

    /**
     * 寄卖单号
     */
    public ConsignUpdateLogisticsRequest withConsignId(String consignId) {
        if (this.entity != null) {
            this.entity.addBody("consignId", consignId);
        }
        return this;
    }

    /**
     * 物流公司  shunfeng顺丰速运
     */
    public ConsignUpdateLogisticsRequest withShunfengLogistics() {
        if (this.entity != null) {
            // The company is fixed to the value shunfeng, and no setter here accepts another
            // company.
            this.entity.addBody("logisticsCompany", "shunfeng");
        }
        return this;
    }

    /**
     * 物流单号
     */
    public ConsignUpdateLogisticsRequest withLogisticsNum(String logisticsNum) {
        if (this.entity != null) {
            this.entity.addBody("logisticsNum", logisticsNum);
        }
        return this;
    }

}
