package com.ralsavex.modulecheckpublish.sellingdetail.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取匹配求购需求的弹窗数据
 *
 */
public class MatchBuyDemandWindowRequest extends ITypeableRequestDefiner<SellingDetailVo> {
    /**
     * url
     * @return url
     */
    @Override
    public String url() {
        // The response is parsed as SellingDetailVo. The path is appended directly to
        // AppConfig.openApiBase.
        return AppConfig.openApiBase + "zzggoodslogic/getMatchBuyDemandWindow";
    }

    /**
     * 设置商品infoId
     *
     * @param pid 商品infoId
     * @return 请求自身
     */
    public MatchBuyDemandWindowRequest setInfoId(String pid) {
        // Without an entity the infoId is silently dropped. This request is returned either way
        // for chaining.
        if (this.entity != null) {
            this.entity.addBody("infoId", pid);
        }
        return this;
    }
}
