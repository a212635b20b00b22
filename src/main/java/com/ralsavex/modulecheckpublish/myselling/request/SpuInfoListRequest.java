/*
 * Describes the request for one aggregated SPU's records, whose response is parsed into
 * PolymericDetailVo. The setters add body parameters and return this for chaining, and each one
 * skips the parameter when the inherited entity is null. filterType is converted from an int,
 * while spuId, pageNo and pageSize go in exactly as the given strings.
 */
package com.ralsavex.modulecheckpublish.myselling.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericDetailVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 销售管理, 获取聚合商品 Spu 记录
 */
public class SpuInfoListRequest extends ITypeableRequestDefiner<PolymericDetailVo> {
    @Override
    public String url() {
        // The endpoint path is appended directly to AppConfig.openApiBase.
        return AppConfig.openApiBase+"zzggoodslogic/getMySpuInfoList";
    }

    public SpuInfoListRequest setFilterType(int filterType) {
        if (entity != null) {
            entity.addBody("filterType", String.valueOf(filterType));
        }
        return this;
    }

    public SpuInfoListRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * pageNo and pageSize take strings and add them unchanged, so the caller must supply them
     * already formatted, for example "1" and "20".
     */
    public SpuInfoListRequest setPageNo(String pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", pageNo);
        }
        return this;
    }

    public SpuInfoListRequest setPageSize(String pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", pageSize);
        }
        return this;
    }

}
