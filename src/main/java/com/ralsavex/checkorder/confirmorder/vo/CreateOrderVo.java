/*
 * Result of placing an order: order and payment identifiers, a tip message, a new info id and a
 * mchId value, all exposed read-only through getters.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class CreateOrderVo {
    private String orderId;
    private String payId;
    private String tip;
    private String newInfoId;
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

    public String getTip() {
        return tip;
    }
}
