/*
 * Builds the detail request for a matched buy demand at getMatchBuyingDemandDetail. It is keyed by
 * infoId rather than by a buy demand id, and it also carries metric. Both chainable setters skip
 * the write while entity is null.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GetMatchBuyingDemandDetailRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getMatchBuyingDemandDetail";
    }

    /**
     * 宝贝id
     * @param infoId
     * @return
     */
    public GetMatchBuyingDemandDetailRequest setInfoId(final String infoId){
        if (this.entity != null){
            this.entity.addBody("infoId", infoId);
        }
        return this;
    }

    /**
     * 指标数
     * @param metric
     * @return
     */
    public GetMatchBuyingDemandDetailRequest setMetric(final String metric){
        if (this.entity != null){
            this.entity.addBody("metric", metric);
        }
        return this;
    }

}
