/*
 * Calls zzgorderlogic/updateLogistics under ApiConfig.baseUrl with orderId, a carrier and a
 * tracking number. Each with-method returns this and adds nothing when entity is null.
 */
package com.ralsavex.checkorder.orderdetail.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ExpressNumberCreateRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/updateLogistics";
    }

    public ExpressNumberCreateRequest withOrderId(String orderId) {
        if (this.entity != null) {
            this.entity.addBody("orderId", orderId);
        }
        return this;
    }

    /**
     * Sets logisticsCompany to the literal "shunfeng"; this class offers no way to set any other
     * carrier.
     */
    public ExpressNumberCreateRequest withShunfengLogistics() {
        if (this.entity != null) {
            this.entity.addBody("logisticsCompany", "shunfeng");
        }
        return this;
    }

    public ExpressNumberCreateRequest withLogisticsNum(String expressNumber) {
        if (this.entity != null) {
            this.entity.addBody("logisticsNum", expressNumber);
        }
        return this;
    }

}
