package com.ralsavex.modulecheckpublish.sellingdetail.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 按商品infoId匹配求购需求
 *
 */
public class MatchBuyingDemandRequest extends IRequestDefinerImpl {
    /**
     * url
     * @return url
     */
    @Override
    public String url() {
        // The path is appended directly to AppConfig.openApiBase, which serves as the URL prefix.
        return AppConfig.openApiBase + "zzggoodslogic/doMatchBuyingDemandByInfoId";
    }

    /**
     * 设置商品infoId
     *
     * @param pid 商品infoId
     * @return 请求自身
     */
    public MatchBuyingDemandRequest setInfoId(String pid) {
        // Without an entity the value is dropped silently. The request is still returned for
        // chaining.
        if (this.entity != null) {
            this.entity.addBody("infoId", pid);
        }
        return this;
    }

    /**
     * 设置求购价格
     *
     * @param buyDemandPrice 求购价格
     * @return 请求自身
     */
    public MatchBuyingDemandRequest setBuyDemandPrice(String buyDemandPrice) {
        // The value is sent under the body key "buyDemandPrice".
        if (this.entity != null) {
            this.entity.addBody("buyDemandPrice", buyDemandPrice);
        }
        return this;
    }
}
