/*
 * Defines the request that submits a match for a buying demand, sending the whole submission as
 * one pre-serialized string in the body field "doRequest".
 */
package com.ralsavex.modulecheckpublish.begbuy.match.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * @ClassName: BegBuyDoMatchRequest
 */
public class BegBuyDoMatchRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doMatchBuyingDemand";
    }

    public BegBuyDoMatchRequest setDoRequest(String requestParams) {
        // When entity is null, nothing is added and this is still returned, so chained calls
        // continue.
        if (entity != null) {
            entity.addBody("doRequest", requestParams);
        }
        return this;
    }
}
