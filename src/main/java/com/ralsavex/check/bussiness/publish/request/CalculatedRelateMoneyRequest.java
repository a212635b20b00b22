/*
 * Describes the request to the getCalculatedRelateMoney endpoint under AppConfig.openApiBase and
 * fills its string body fields (spu id, sell price, sell type, sell number and origin) through
 * chainable setters.
 */
package com.ralsavex.check.bussiness.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CalculatedRelateMoneyRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getCalculatedRelateMoney";
    }

    public CalculatedRelateMoneyRequest setSpuId(String spuId) {
        // Like every setter here, the field is added only when a request entity is attached;
        // otherwise the call does nothing but still returns this, so chains keep working.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public CalculatedRelateMoneyRequest setSellPrice(String sellPrice) {
        if (entity != null) {
            entity.addBody("sellPrice", sellPrice);
        }
        return this;
    }

    public CalculatedRelateMoneyRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public CalculatedRelateMoneyRequest setSellNum(String sellNum) {
        if (entity != null) {
            entity.addBody("sellNum", sellNum);
        }
        return this;
    }

    public CalculatedRelateMoneyRequest setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }
}
