/*
 * Calls zzgorderlogic/sellerCancelGeneralOrder under ApiConfig.baseUrl with the same two fields as
 * the buyer cancel request.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 卖家端取消订单
 */

public class CancelSellerOrderRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/sellerCancelGeneralOrder";
    }

    public CancelSellerOrderRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    /**
     * Uses the key cancelReasonId and returns this. When entity is null, nothing is added.
     */
    public CancelSellerOrderRequest withCancelReasonId(String cancelReasonId) {
        if (this.entity != null) {
            this.entity.addBody("cancelReasonId", cancelReasonId);
        }

        return this;
    }
}
