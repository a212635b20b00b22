/*
 * Calls zzgorderlogic/getRefundPage under ApiConfig.baseUrl with only orderId. withOrderId chains
 * and does nothing when entity is null.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GetRefundPageRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/getRefundPage";
    }

    public GetRefundPageRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

}
