/*
 * Builds the request for the buy-request publish detail page. Each setter adds one body field when
 * the request entity exists and returns the request, so the setters chain; the endpoint path is
 * appended to the configured open API base.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 求购发布详情接口
 */

public class BuyerDemandDetailRequest extends IRequestDefinerImpl {
    public BuyerDemandDetailRequest setInfoId(String infoId) {
        if (entity != null) {
            // A null infoId or sellType is sent as an empty string, while spuId, size and from are
            // passed through as given.
            entity.addBody("infoId", infoId == null ? "" : infoId);
        }
        return this;
    }

    public BuyerDemandDetailRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType == null ? "" : sellType);
        }
        return this;
    }

    public BuyerDemandDetailRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public BuyerDemandDetailRequest setSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    public BuyerDemandDetailRequest setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }


    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getBuyerBuyingDemandPublishDetailPage";
    }
}
