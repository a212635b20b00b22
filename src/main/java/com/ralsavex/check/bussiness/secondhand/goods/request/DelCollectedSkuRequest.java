/*
 * Defines the delCollectedSku call, typed to a CollectInfoResp. setInfoIds puts the given string
 * into the body unchanged, and does nothing when there is no entity. It returns the request so
 * calls can be chained.
 */
package com.ralsavex.check.bussiness.secondhand.goods.request;

import com.ralsavex.check.bussiness.goods.model.CollectInfoResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class DelCollectedSkuRequest extends ITypeableRequestDefiner<CollectInfoResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/delCollectedSku";
    }

    public DelCollectedSkuRequest setInfoIds(String infoIds) {
        if (this.entity != null) {
            this.entity.addBody("infoIds", infoIds);
        }
        return this;
    }
}
