/*
 * Request definition for the calculated related money endpoint on the open API base. Each setter
 * adds one named body field and returns this, so spuId, sellPrice, sellType, sellNum, from and
 * extParams can be chained before sending.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CalculatedRelateMoneyRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getCalculatedRelateMoney";
    }

    public CalculatedRelateMoneyRequest setSpuId(String spuId) {
        // When entity is null the field is skipped silently but this is still returned, so a
        // missing body goes unnoticed along the chain.
        if (entity != null)
            entity.addBody("spuId", spuId);
        return this;
    }

    public CalculatedRelateMoneyRequest setSellPrice(String sellPrice) {
        if (entity != null)
            entity.addBody("sellPrice", sellPrice);
        return this;
    }

    public CalculatedRelateMoneyRequest setSellType(String sellType) {
        if (entity != null)
            entity.addBody("sellType", sellType);
        return this;
    }

    /**
     * Price and count are passed as strings like every other field, so callers format the numbers
     * themselves.
     */
    public CalculatedRelateMoneyRequest setSellNum(String sellNum) {
        if (entity != null)
            entity.addBody("sellNum", sellNum);
        return this;
    }

    public CalculatedRelateMoneyRequest setFrom(String from) {
        if (entity != null)
            entity.addBody("from", from);
        return this;
    }

    public CalculatedRelateMoneyRequest setExtParams(String extParams) {
        if (entity != null)
            entity.addBody("extParams", extParams);
        return this;
    }

}
