/*
 * Request that takes flash goods off the shelf, with the endpoint appended to
 * AppConfig.openApiBase and infoId added to the body.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsOffShelveRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doFlashGoodsOffShelve";
    }

    public FlashGoodsOffShelveRequest withInfoId(String infoId) {
        // A null entity drops infoId without error.
        if (null != entity) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }
}
