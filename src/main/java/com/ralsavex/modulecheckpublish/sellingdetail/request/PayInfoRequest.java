package com.ralsavex.modulecheckpublish.sellingdetail.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 获取支付信息
 *
 */
public class PayInfoRequest extends IRequestDefinerImpl {
    /**
     * url
     * @return url
     */
    @Override
    public String url() {
        // The path is appended directly to AppConfig.openApiBase, which acts as the URL prefix.
        return AppConfig.openApiBase + "zzggoodslogic/getPayInfo";
    }

    /**
     * 设置商品infoIds
     *
     * @param sellingIds 商品infoIds
     * @return 请求自身
     */
    public PayInfoRequest setInfoIds(String sellingIds) {
        // All ids travel as one string under "infoIds". Joining several ids into that string is
        // left to the caller.
        if (this.entity != null) {
            this.entity.addBody("infoIds", sellingIds);
        }
        return this;
    }

    /**
     * 设置payType
     *
     * @param payType 支付类型
     * @return 请求自身
     */
    public PayInfoRequest setPayType(String payType) {
        // Each setter writes only when the entity exists and always returns this, so calls chain
        // in any order.
        if (this.entity != null) {
            this.entity.addBody("payType", payType);
        }
        return this;
    }

    /**
     * 设置扩展参数
     *
     * @param extendParam 扩展参数
     * @return 请求自身
     */
    public PayInfoRequest setExtendParam(String extendParam) {
        if (this.entity != null) {
            this.entity.addBody("extendParam", extendParam);
        }
        return this;
    }
}
