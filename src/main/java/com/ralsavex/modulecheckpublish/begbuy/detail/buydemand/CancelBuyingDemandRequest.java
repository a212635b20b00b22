/*
 * Builds the request that cancels a buy demand, identified by its id, at the cancelBuyingDemand
 * endpoint. The setter returns this so it can be chained.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CancelBuyingDemandRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        // Appended to AppConfig.openApiBase with no separator inserted.
        return AppConfig.openApiBase + "zzggoodslogic/cancelBuyingDemand";
    }

    /**
     * 求购id
     * @param buyDemandId
     * @return
     */
    public CancelBuyingDemandRequest setBuyDemandId(final String buyDemandId){
        // If entity is null the id is dropped silently, and the request goes out without
        // buyDemandId.
        if (this.entity != null){
            this.entity.addBody("buyDemandId", buyDemandId);
        }
        return this;
    }
}
