/*
 * Defines the collectInfo request under openApiBase, typed to CollectInfoResp. It carries a spuId
 * and a single string of sizes in the body.
 */
package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.bussiness.goods.model.CollectInfoResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CollectInfoRequest extends ITypeableRequestDefiner<CollectInfoResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/collectInfo";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public CollectInfoRequest withSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * 添加sizeListStr
     *
     * @param sizeListStr sizeListStr
     * @return this
     */
    public CollectInfoRequest withSizeListStr(String sizeListStr) {
        // The sizes travel as one preformatted string, so the caller must build it; this method
        // does no joining or checking of its own.
        if (entity != null) {
            entity.addBody("sizeListStr", sizeListStr);
        }
        return this;
    }
}
