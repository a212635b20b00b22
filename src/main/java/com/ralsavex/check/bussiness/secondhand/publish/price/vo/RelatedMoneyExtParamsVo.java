/*
 * Extra parameter for the platform hidden-price request, a single new-goods flag kept as a string.
 * toJson serializes the whole object with the shared JSON utility.
 */
package com.ralsavex.check.bussiness.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.common.UtilGetter;

/**
 * Description: 获取平台隐价的扩展参数
 */
@Keep
public class RelatedMoneyExtParamsVo {
    /** 全新(缺陷)商品 */
    private String skuIsNew;

    public String getSkuIsNew() {
        return skuIsNew;
    }

    public void setSkuIsNew(String skuIsNew) {
        this.skuIsNew = skuIsNew;
    }

    public String toJson() {
        return UtilGetter.jsonUtil().toJson(this);
    }
}
