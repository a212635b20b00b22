/*
 * Calls zzgorderlogic/cancelGeneralOrder under ApiConfig.baseUrl with orderId and cancelReasonId
 * as body fields.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 用户端取消订单
 */
public class CancelBuyerOrderRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/cancelGeneralOrder";
    }

    public CancelBuyerOrderRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    /**
     * Returns this for chaining. When entity is null, the reason is silently left out.
     */
    public CancelBuyerOrderRequest withCancelReasonId(String cancelReasonId) {
        if (this.entity != null) {
            this.entity.addBody("cancelReasonId", cancelReasonId);
        }

        return this;
    }
}
