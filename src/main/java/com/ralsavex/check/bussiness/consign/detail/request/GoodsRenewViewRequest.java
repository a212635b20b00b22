/*
 * Request for the renewal view of a consign item, with type and infoId added through chainable
 * setters to the inherited entity's body.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 续寄
 */
public class GoodsRenewViewRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsRenewView";
    }

    public GoodsRenewViewRequest withType(String type) {
        // type is passed on as given, with no check of its value.
        if (null != entity) {
            entity.addBody("type", type);
        }
        return this;
    }

    public GoodsRenewViewRequest withInfoId(String infoId) {
        if (null != entity) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }
}
