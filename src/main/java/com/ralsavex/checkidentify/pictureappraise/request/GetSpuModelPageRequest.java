/*
 * Request that fetches the shooting page data for one spu, posting spuId to the getSpuModelPage
 * path and parsing the reply as SpuModelPageVo.
 */
package com.ralsavex.checkidentify.pictureappraise.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelPageVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取拍摄页面信息
 */

public class GetSpuModelPageRequest extends ITypeableRequestDefiner<SpuModelPageVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgopelogic/getSpuModelPage";
    }

    /**
     * 设置spuId
     * @param spuId 参数
     * @return  this
     */
    public GetSpuModelPageRequest setSpuId(String spuId) {
        // When entity is null the spuId is silently dropped, but the method still returns this so
        // calls can chain.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
