/*
 * Builds the request that changes the mailing address on a buy demand at the editBuyDemandAddress
 * endpoint. The two chainable setters add buyDemandId and returnAddressId to the inherited
 * entity's body. Both skip the write when entity is null.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class EditBuyDemandAddressRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/editBuyDemandAddress";
    }

    /**
     * 求购id
     * @param buyDemandId
     * @return
     */
    public EditBuyDemandAddressRequest setBuyDemandId(final String buyDemandId){
        if (this.entity != null){
            this.entity.addBody("buyDemandId", buyDemandId);
        }
        return this;
    }

    /**
     * 邮寄地址id
     * @param returnAddressId
     * @return
     */
    public EditBuyDemandAddressRequest setReturnAddressId(final String returnAddressId){
        // The body key is returnAddressId, not the addressId key used by the deposit request.
        if (this.entity != null){
            this.entity.addBody("returnAddressId", returnAddressId);
        }
        return this;
    }
}
