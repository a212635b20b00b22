/*
 * Builds the request for the cancelMatchBuyingDemand endpoint. It carries only an infoId body
 * field, set through a chainable setter that does nothing while entity is null.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CancelMatchBuyingDemandRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/cancelMatchBuyingDemand";
    }

    /**
     * 宝贝id
     * @param infoId
     * @return
     */
    public CancelMatchBuyingDemandRequest setInfoId(final String infoId){
        if (this.entity != null){
            this.entity.addBody("infoId", infoId);
        }
        return this;
    }
}
