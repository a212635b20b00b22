/*
 * Describes the request for the buying-demand edit detail page. url joins AppConfig.openApiBase
 * with a fixed path, and each with-method adds one body parameter and returns this for chaining.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 求购编辑详情请求
 */
public class BegBuyEditDetailRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getBuyerBuyingDemandEditDetailPage";
    }

    public BegBuyEditDetailRequest withBuyDemandId(String buyDemandId) {
        // When entity is null, the value is dropped without notice and the request is still
        // returned.
        if (entity != null) {
            entity.addBody("buyDemandId", buyDemandId);
        }
        return this;
    }

    public BegBuyEditDetailRequest withFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }
}
