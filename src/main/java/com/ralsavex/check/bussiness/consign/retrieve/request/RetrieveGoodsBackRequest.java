/*
 * Builds the request for the goodsBackView endpoint under the configured open API base, with
 * chainable setters that put infoId, addressId and isRefresh into the request body.
 */
package com.ralsavex.check.bussiness.consign.retrieve.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class RetrieveGoodsBackRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsBackView";
    }

    public RetrieveGoodsBackRequest setInfoId(String infoId) {
        // Each setter writes only when the inherited entity exists; otherwise the value is dropped
        // and the builder still returns itself, so a chain never breaks.
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public RetrieveGoodsBackRequest setAddressId(String addressId) {
        if (entity != null) {
            entity.addBody("addressId", addressId);
        }
        return this;
    }

    public RetrieveGoodsBackRequest setIsRefresh(String isRefresh) {
        if (entity != null) {
            entity.addBody("isRefresh", isRefresh);
        }
        return this;
    }
}
