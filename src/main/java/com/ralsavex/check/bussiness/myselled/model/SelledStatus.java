/*
 * Integer status codes 1 to 4, used as the api type of each sold-order tab.
 */
package com.ralsavex.check.bussiness.myselled.model;

import android.support.annotation.Keep;

/**
 * 售出订单状态
 */
@Keep
public class SelledStatus {

    public static final int UNSHIPPED = 1; // 未发货
    public static final int SHIPPED = 2; // 已发货
    public static final int DEAL_SUCCESS = 3; // 交易成功
    public static final int DEAL_FAILURE = 4; // 交易失败

}
