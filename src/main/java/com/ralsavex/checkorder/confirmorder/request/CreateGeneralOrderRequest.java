/*
 * Builds the create-order request at baseUrl plus zzgorderlogic/createGeneralOrder. It uses the
 * chained builder of ConfirmGeneralOrderRequest with fewer fields: info, address, packs, metric,
 * consign flag and spuDId. Each with-method adds its field only when entity exists and returns
 * this.
 */
package com.ralsavex.checkorder.confirmorder.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CreateGeneralOrderRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return ApiConfig.baseUrl + "zzgorderlogic/createGeneralOrder";
    }

    public CreateGeneralOrderRequest withInfoId(String infoId) {
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public CreateGeneralOrderRequest withAddressId(String addressId) {
        if (entity != null) {
            entity.addBody("addressId", addressId);
        }
        return this;
    }


    public CreateGeneralOrderRequest withPackIds(String packIds) {
        if (entity != null) {
            entity.addBody("packIds", packIds);
        }
        return this;
    }

    public CreateGeneralOrderRequest withMetric(String metric) {
        if (entity != null) {
            entity.addBody("metric", metric);
        }
        return this;
    }

    /**
     * isConsign is sent as whatever string the caller passes.
     */
    public CreateGeneralOrderRequest withIsConsign(String isConsign) {
        if (entity != null) {
            entity.addBody("isConsign", isConsign);
        }
        return this;
    }

    public CreateGeneralOrderRequest withSpuDId(String spuDId) {
        if (entity != null) {
            entity.addBody("spuDId", spuDId);
        }
        return this;
    }

}
