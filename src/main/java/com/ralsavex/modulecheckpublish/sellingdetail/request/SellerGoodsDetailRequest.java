package com.ralsavex.modulecheckpublish.sellingdetail.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取卖家商品详情
 *
 */
public class SellerGoodsDetailRequest extends ITypeableRequestDefiner<SellingDetailVo> {

    /**
     * url
     * @return url
     */
    @Override
    public String url() {
        // The response is typed as SellingDetailVo. The path is appended directly to
        // AppConfig.openApiBase.
        return AppConfig.openApiBase + "zzggoodslogic/getSellerGoodsDetail";
    }

    /**
     * 设置商品infoId
     *
     * @param pid 商品infoId
     * @return 请求自身
     */
    public SellerGoodsDetailRequest setInfoId(String pid) {
        // Body values are added only when the entity exists. Otherwise the call does nothing but
        // return this.
        if (this.entity != null) {
            this.entity.addBody("infoId", pid);
        }
        return this;
    }

    /**
     * 设置metric参数
     *
     * @param metric metric参数
     * @return 请求自身
     */
    public SellerGoodsDetailRequest setMetric(String metric) {
        if (this.entity != null) {
            this.entity.addBody("metric", metric);
        }
        return this;
    }
}
