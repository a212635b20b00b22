/*
 * Defines the collectSku call on the open API base, typed to a CollectInfoResp. setInfoId adds the
 * item id to the body when an entity exists and returns the request for chaining.
 */
package com.ralsavex.check.bussiness.secondhand.goods.request;

import com.ralsavex.check.bussiness.goods.model.CollectInfoResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CollectSkuRequest extends ITypeableRequestDefiner<CollectInfoResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/collectSku";
    }

    public CollectSkuRequest setInfoId(String infoId) {
        if (this.entity != null) {
            this.entity.addBody("infoId", infoId);
        }
        return this;
    }
}
