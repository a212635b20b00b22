/*
 * Holds one entry of the order-info list that BegBuyDetailModuleVo returns from getOtherInfos: a
 * name, a tip and content text.
 */
package com.ralsavex.check.bussiness.begbuy.detail.vo;

import android.support.annotation.Keep;

/**
 * 订单详情页订单信息项Vo.
 */
@Keep
public class BegBuyInfoItemVo {
    private String name;
    private String tip;
    private String content;

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public String getContent() {
        return content;
    }
}
