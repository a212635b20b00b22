/*
 * Builds the seller deliver-goods call by chaining, for example
 * withOrderId(id).withShunfengLogistics().withLogisticsNum(no).
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * Request to sellerDeliverGood with orderId and logisticsNum.
 * withShunfengLogistics sets logisticsCompany to "shunfeng". Fields are dropped when entity is
 * null.
 */
public class ExpressNumberUpdateRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        // Sends the same body fields as ExpressNumberCreateRequest, but posts to a different path.
        return ApiConfig.baseUrl + "zzgorderlogic/sellerDeliverGood";
    }

    public ExpressNumberUpdateRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }

        return this;
    }

    public ExpressNumberUpdateRequest withShunfengLogistics() {
        if (this.entity != null) {
            this.entity.addBody("logisticsCompany", "shunfeng");
        }

        return this;
    }

    /**
     * The parameter is named expressNumber but is stored under the logisticsNum key.
     */
    public ExpressNumberUpdateRequest withLogisticsNum(String expressNumber) {
        if (this.entity != null) {
            this.entity.addBody("logisticsNum", expressNumber);
        }

        return this;
    }
}
