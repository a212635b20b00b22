/*
 * Defines the checkSpuId order call under openApiBase. Its response type is Object, so no typed
 * model is bound. Each chained setter adds one body field: spuId, size, sellType or infoId.
 */
package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CheckSpuIdRequest extends ITypeableRequestDefiner<Object> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/checkSpuId";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public CheckSpuIdRequest withSpuId(String spuId) {
        // Every setter in this class skips the field when entity is null and still returns this,
        // so a chain never breaks, though fields can be lost.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * 添加size
     *
     * @param size 尺码
     * @return this
     */
    public CheckSpuIdRequest withSize(String size) {
        if (entity != null) {
            // Calling a setter twice adds the same key again; which value wins depends on the
            // entity's addBody.
            entity.addBody("size", size);
        }
        return this;
    }

    /**
     * 添加sellType
     *
     * @param sellType sellType
     * @return this
     */
    public CheckSpuIdRequest withSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    /**
     * 添加infoId
     *
     * @param infoId infoId
     * @return this
     */
    public CheckSpuIdRequest withInfoId(String infoId) {
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }
}
