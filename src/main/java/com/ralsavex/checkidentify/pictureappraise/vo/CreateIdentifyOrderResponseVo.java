/*
 * Read-only response of an order-creation call, carrying a pay URL, an order id and a detail-page
 * URL, with getters and no setters.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class CreateIdentifyOrderResponseVo {

    /**
     * 支付的url
     */
    private String payUrl;

    /**
     * 订单id
     */
    private String identifyId;

    /**
     * 订单详情页url
     */
    private String orderDetailUrl;

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
