/*
 * Defines the request for the seller match detail page of a buying demand. It carries spuId, size
 * and from as body fields. Each setter adds its field only when entity exists and returns this, so
 * the setters chain. A setter that is never called leaves its field out of the body.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * @ClassName: BegBuySellerDetailRequest
 */
public class BegBuySellerDetailRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSellerMatchBuyingDemandPublishDetailPage";
    }

    public BegBuySellerDetailRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public BegBuySellerDetailRequest setSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    public BegBuySellerDetailRequest setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }
}
