/*
 * Defines the pay-info query request: its URL is AppConfig.transferBase followed by
 * "queryPayInfo", and chained setters add payId and mchId as body fields.
 */
package com.ralsavex.check.bussiness.pay.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * pay 查询支付结果的接口
 *
 */
public class PayInfoQueryRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.transferBase + "queryPayInfo";
    }

    public PayInfoQueryRequest setMchId(String mchId) {
        // Without an entity the value is silently dropped, but the method still returns this so
        // the call chain continues.
        if (entity != null) {
            entity.addBody("mchId", mchId);
        }
        return this;
    }

    public PayInfoQueryRequest setPayId(String payId) {
        if (entity != null) {
            entity.addBody("payId", payId);
        }
        return this;
    }
}
