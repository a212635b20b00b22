/*
 * Requests the getGeneralMWebPayUrl endpoint under baseUrl. The orderId, payId and mchId body
 * fields are added through chained with-methods, each skipping its field when entity is null, so a
 * missing entity sends none of them.
 */
package com.ralsavex.checkorder.confirmorder.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GeneralMWebPayUrlRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/getGeneralMWebPayUrl";
    }

    public GeneralMWebPayUrlRequest withOrderId(String orderId) {
        if (entity != null) {
            entity.addBody("orderId", orderId);
        }
        return this;
    }

    public GeneralMWebPayUrlRequest withPayId(String payId) {
        if (entity != null) {
            entity.addBody("payId", payId);
        }
        return this;
    }

    public GeneralMWebPayUrlRequest withMchId(String mchId) {
        if (entity != null) {
            entity.addBody("mchId", mchId);
        }
        return this;
    }

}
