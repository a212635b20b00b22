/*
 * Calls zzgorderlogic/lastOrderTrace under ApiConfig.baseUrl with only orderId. withOrderId chains
 * and does nothing when entity is null.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class LastOrderTraceRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/lastOrderTrace";
    }

    public LastOrderTraceRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

}
