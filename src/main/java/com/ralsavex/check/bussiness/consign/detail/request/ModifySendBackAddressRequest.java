/*
 * Request that changes the send-back address of a consigned item, posting infoId and addressId
 * through chainable setters on the inherited entity.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ModifySendBackAddressRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/modifyConsignSendBackAddress";
    }

    public ModifySendBackAddressRequest withInfoId(String infoId) {
        if (null != entity) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public ModifySendBackAddressRequest withAddressId(String addressId) {
        // Like withInfoId, this adds nothing when entity is null.
        if (null != entity) {
            entity.addBody("addressId", addressId);
        }
        return this;
    }
}
