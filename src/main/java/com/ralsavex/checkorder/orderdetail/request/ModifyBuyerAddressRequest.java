/*
 * Calls zzgorderlogic/buyerUpdateAddress under ApiConfig.baseUrl with orderId and addressId.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ModifyBuyerAddressRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/buyerUpdateAddress";
    }

    public ModifyBuyerAddressRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    /**
     * Returns this for chaining. When entity is null, the address id is silently dropped.
     */
    public ModifyBuyerAddressRequest withAddressId(String addressId) {
        if (this.entity != null) {
            this.entity.addBody("addressId", addressId);
        }

        return this;
    }
}
