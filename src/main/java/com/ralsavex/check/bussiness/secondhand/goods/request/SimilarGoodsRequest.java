/*
 * Requests a page of recommended second-hand goods for a given item from listRecommendSecondhand,
 * typed as SHSimilarGoodsResp. Each setter adds one body field when an entity exists and returns
 * the request for chaining.
 */
package com.ralsavex.check.bussiness.secondhand.goods.request;

import com.ralsavex.check.bussiness.secondhand.goods.vo.SHSimilarGoodsResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class SimilarGoodsRequest extends ITypeableRequestDefiner<SHSimilarGoodsResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/listRecommendSecondhand";
    }

    public SimilarGoodsRequest setInfoId(String infoId) {
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public SimilarGoodsRequest setPageNo(int pageNo) {
        if (entity != null) {
            // Page values are sent as decimal strings with no range check, so zero or negative
            // numbers are sent unchanged.
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public SimilarGoodsRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }
}
