/*
 * Builds the request that fetches a buy demand's detail from the getBuyingDemandDetail endpoint.
 * It takes two chainable body fields, the demand id and metric. Each setter writes only when the
 * inherited entity is non-null.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GetBuyingDemandDetailRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getBuyingDemandDetail";
    }

    /**
     * 求购id
     * @param buyDemandId
     * @return
     */
    public GetBuyingDemandDetailRequest setBuyDemandId(final String buyDemandId){
        if (this.entity != null){
            this.entity.addBody("buyDemandId", buyDemandId);
        }
        return this;
    }

    /**
     * 指标数
     * @param metric
     * @return
     */
    public GetBuyingDemandDetailRequest setMetric(final String metric){
        // metric is sent as a String, so a numeric metric has to be converted by the caller first.
        if (this.entity != null){
            this.entity.addBody("metric", metric);
        }
        return this;
    }
}
