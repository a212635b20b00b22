/*
 * Calls zzgorderlogic/getGeneralOrder under ApiConfig.baseUrl with orderId and an optional metric
 * field.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class OrderDetailRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/getGeneralOrder";
    }

    public OrderDetailRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    /**
     * Adds metric only when called and only when entity is non-null. Returns this for chaining.
     */
    public OrderDetailRequest withMetric(String metric) {
        if (this.entity != null) {
            this.entity.addBody("metric", metric);
        }

        return this;
    }

}
