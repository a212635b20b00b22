/*
 * Request for flash goods detail: the endpoint path is appended to AppConfig.openApiBase, and
 * chainable setters put infoId and metric into the body of the inherited entity.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsDetailRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getFlashGoodsDetail";
    }

    public FlashGoodsDetailRequest withInfoId(String infoId) {
        // When entity is null the value is dropped without error, and this is still returned so
        // chaining continues.
        if (null != entity) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public FlashGoodsDetailRequest withMetric(String metric) {
        if (null != entity) {
            entity.addBody("metric", metric);
        }
        return this;
    }
}
