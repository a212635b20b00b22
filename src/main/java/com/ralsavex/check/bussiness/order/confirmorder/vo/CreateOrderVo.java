/*
 * Result of creating an order: the new goods id, the order id, a payment id and mchId, read
 * through getters only.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class CreateOrderVo {
    /**
     * 获取到寄回的新的物品ID
     */
    private String newInfoId;

    /**
     * 要处理的订单ID
     */
    private String orderId;
    /**
     * 订单支付信息
     */
    private String payId;
    private String mchId;

    public String getNewInfoId() {
        return newInfoId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayId() {
        return payId;
    }

    public String getMchId() {
        return mchId;
    }
}
