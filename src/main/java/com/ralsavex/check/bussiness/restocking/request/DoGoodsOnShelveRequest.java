/*
 * Defines the relisting request: its URL is the open API base plus the on-shelf path.
 * setRequestBody puts the JSON under the key doGoodsOnShelveRequest.
 */
package com.ralsavex.check.bussiness.restocking.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * Business description 重新上架
 */

public class DoGoodsOnShelveRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsOnShelve";
    }

    public DoGoodsOnShelveRequest setRequestBody(String reqjson) {
        // With no entity attached the body is skipped, yet this is still returned for chaining.
        if (entity != null) {
            entity.addBody("doGoodsOnShelveRequest", reqjson);
        }
        return this;
    }
}
