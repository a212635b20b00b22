/*
 * Request to the fleeingGoods order endpoint, built from AppConfig.openApiBase. Chainable setters
 * add orderId and flashId to the inherited entity's body.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 传入参数:
 * orderId(订单id)
 * flashId（闪电面交id）
 */
public class FleeingGoodsRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/fleeingGoods";
    }

    public FleeingGoodsRequest withOrderId(String orderId) {
        // Each setter returns this even when entity is null and nothing was added.
        if (null != entity) {
            entity.addBody("orderId", orderId);
        }
        return this;
    }

    public FleeingGoodsRequest withFlashId(String flashId) {
        if (null != entity) {
            entity.addBody("flashId", flashId);
        }
        return this;
    }
}
