/*
 * Queries the isGeneralPaySuccess endpoint under baseUrl with the same orderId, payId and mchId
 * fields as GeneralMWebPayUrlRequest. The with-methods chain, and each one drops its field when
 * entity is null.
 */
package com.ralsavex.checkorder.confirmorder.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class IsGeneralPaySuccessRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/isGeneralPaySuccess";
    }

    public IsGeneralPaySuccessRequest withOrderId(String orderId) {
        if (entity != null) {
            entity.addBody("orderId", orderId);
        }
        return this;
    }

    public IsGeneralPaySuccessRequest withPayId(String payId) {
        if (entity != null) {
            entity.addBody("payId", payId);
        }
        return this;
    }

    public IsGeneralPaySuccessRequest withMchId(String mchId) {
        if (entity != null) {
            entity.addBody("mchId", mchId);
        }
        return this;
    }

}
