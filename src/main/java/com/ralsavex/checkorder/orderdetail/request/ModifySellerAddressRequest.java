/*
 * Calls zzgorderlogic/sellerUpdateAddress under ApiConfig.baseUrl with orderId and addressId.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ModifySellerAddressRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/sellerUpdateAddress";
    }

    public ModifySellerAddressRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }
        return this;
    }

    /**
     * Returns this for chaining. When entity is null, the address id is silently dropped.
     */
    public ModifySellerAddressRequest withAddressId(String addressId) {
        if (this.entity != null) {
            this.entity.addBody("addressId", addressId);
        }
        return this;
    }
}
