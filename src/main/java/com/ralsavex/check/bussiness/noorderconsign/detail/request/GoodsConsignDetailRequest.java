/*
 * Request definition for the goodsConsignDetail path under AppConfig.openApiBase. Its chained
 * setters setConsignId and setMetric each add one body field when entity exists, and return this.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 获取寄卖详情
 */
public class GoodsConsignDetailRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/goodsConsignDetail";
    }

    public GoodsConsignDetailRequest setConsignId(String consignId) {
        if (entity != null) {
            entity.addBody("consignId", consignId);
        }
        return this;
    }

    public GoodsConsignDetailRequest setMetric(String metric) {
        if (entity != null) {
            entity.addBody("metric", metric);
        }
        return this;
    }

}
