/*
 * Holds payType, orderId and orderCategory as strings, read back through getters once the pay
 * result returns.
 */
package com.ralsavex.check.bussiness.pay.vo;

import android.support.annotation.Keep;

/**
 * Pass-through data of a WeChat pay request (PayParamUtils.buildPayParams), read back from PayResp.extData.
 */
@Keep
public class PayExtDataVo {

    private String payType;
    private String orderId;
    private String orderCategory;

    public String getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCategory() {
        return orderCategory;
    }
}
