/*
 * Builds the request that posts a buy-demand deposit to the buyDemandDepositMoney endpoint under
 * AppConfig.openApiBase. Each setter writes one named field into the inherited entity's body and
 * returns this, so a caller can chain the setters in any order before the request is sent. When
 * entity is null, a setter does nothing and still returns this. Every value, price and quantity
 * included, is passed as a String, so any number formatting is up to the caller.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.buydemand;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class BuyDemandDepositMoneyRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        // Path is joined to AppConfig.openApiBase directly, with no separator added.
        return AppConfig.openApiBase + "zzggoodslogic/buyDemandDepositMoney";
    }

    /**
     * 求购单当前spu id
     * @param spuId
     * @return
     */
    public BuyDemandDepositMoneyRequest setSpuId(final String spuId){
        if (this.entity != null){
            this.entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * The body key matches the method name, so a later call for the same key goes through addBody
     * again rather than being merged here.
     */
    public BuyDemandDepositMoneyRequest setSellPrice(final String sellPrice){
        if (this.entity != null){
            this.entity.addBody("sellPrice", sellPrice);
        }
        return this;
    }

    public BuyDemandDepositMoneyRequest setSellType(final String sellType){
        if (this.entity != null){
            this.entity.addBody("sellType", sellType);
        }
        return this;
    }

    public BuyDemandDepositMoneyRequest setSellNum(final String sellNum){
        if (this.entity != null){
            this.entity.addBody("sellNum", sellNum);
        }
        return this;
    }

    public BuyDemandDepositMoneyRequest setIsConsign(final String isConsign){
        if (this.entity != null){
            this.entity.addBody("isConsign", isConsign);
        }
        return this;
    }

    /**
     * The key sent is addressId; the address edit request below sends returnAddressId instead.
     */
    public BuyDemandDepositMoneyRequest setAddressId(final String addressId){
        if (this.entity != null){
            this.entity.addBody("addressId", addressId);
        }
        return this;
    }

    public BuyDemandDepositMoneyRequest setFrom(final String from){
        if (this.entity != null){
            this.entity.addBody("from", from);
        }
        return this;
    }
}
