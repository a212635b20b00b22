/*
 * One payment option: a method code and the title text that goes with it, both read through
 * getters.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class PayInfoItemVo {
    /**
     * 支付方式
     */
    private String payMethod;

    /**
     * 支付方式名称
     */
    private String payTypeTitle;

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayTypeTitle() {
        return payTypeTitle;
    }
}
