/*
 * Integer codes for purchase states: unpaid, paid while trading, deal succeeded and deal failed.
 */
package com.ralsavex.check.bussiness.mybought.model;

import android.support.annotation.Keep;

@Keep
public class BoughtStatus {
    //未付款
    public static final int UNPAID = 1;
    //交易中－已支付
    public static final int PAID = 2;
    //交易成功
    public static final int DEAL_SUCCESS = 3;
    //交易失败
    public static final int DEAL_FAILURE = 4;
}
