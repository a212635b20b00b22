/*
 * Builds the getSellTypeInfoBySpuId request under the open API base. setSpuId adds spuId to the
 * body when entity exists and returns this for chaining.
 */
package com.ralsavex.check.bussiness.edit.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class SellTypeInfoBySpuIdRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSellTypeInfoBySpuId";
    }

    public SellTypeInfoBySpuIdRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
