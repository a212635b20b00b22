/*
 * Defines the request for the recommended SPU list at openApiBase plus zzggoodslogic/ugcSpuList,
 * typed to return a list of FlowItemVo. The page setters put their values into the body as
 * strings, return this for chaining, and add nothing while entity is null.
 */
package com.ralsavex.check.bussiness.spulist.request;

import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * <p> 推荐商品 spu list 请求 </p>
 */
public class UgcSpuListRequest extends ITypeableRequestDefiner<List<FlowItemVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/ugcSpuList";
    }

    public UgcSpuListRequest setPageNo(int pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public UgcSpuListRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }
}
