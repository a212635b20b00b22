package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * Request to sellerDeliverGood. withOrderId sends its metric argument as orderId.
 * withShunfengLogistics sets logisticsCompany to "shunfeng". Fields are dropped when entity is
 * null.
 */
public class ExpressNumberUpdateRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/sellerDeliverGood";
    }

    public ExpressNumberUpdateRequest withOrderId(String metric) {
        if (this.entity != null) {
            this.entity.addBody("orderId", metric);
        }

        return this;
    }

    public ExpressNumberUpdateRequest withShunfengLogistics() {
        if (this.entity != null) {
            this.entity.addBody("logisticsCompany", "shunfeng");
        }

        return this;
    }

    public ExpressNumberUpdateRequest withLogisticsNum(String expressNumber) {
        if (this.entity != null) {
            this.entity.addBody("logisticsNum", expressNumber);
        }

        return this;
    }
}
