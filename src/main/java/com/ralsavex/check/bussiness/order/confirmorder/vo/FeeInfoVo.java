/*
 * One fee row: title, original fee, current fee and tag. Amounts stay strings, so formatting and
 * arithmetic are left to callers.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class FeeInfoVo {
    /**
     * 标题
     */
    private String title;

    /**
     * 原价
     */
    private String oldFee;
    /**
     * 现价
     */
    private String fee;
    /**
     * 标签名称
     */
    private String tag;

    public String getTitle() {
        return title;
    }

    public String getOldFee() {
        return oldFee;
    }

    public String getFee() {
        return fee;
    }

    public String getTag() {
        return tag;
    }
}
