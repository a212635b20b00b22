/*
 * Calls zzgorderlogic/applyRefund under ApiConfig.baseUrl, sending orderId, refundReasonId and
 * otherReason as body fields. Each with-method returns this for chaining.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ApplyRefundRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/applyRefund";
    }

    public ApplyRefundRequest withOrderId(String orderId) {
        // When entity is null, every with-method does nothing, so the request is sent without that
        // field.
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    public ApplyRefundRequest withRefundReasonId(String refundReasonId) {
        if (this.entity != null) {
            this.entity.addBody("refundReasonId", refundReasonId);
        }

        return this;
    }

    public ApplyRefundRequest withOtherReason(String otherReason) {
        if (this.entity != null) {
            this.entity.addBody("otherReason", otherReason);
        }

        return this;
    }
}
