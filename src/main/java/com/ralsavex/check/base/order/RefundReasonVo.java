/*
 * One refund reason choice. Each field accepts either of two JSON keys when read, and is written
 * under its first name.
 */
package com.ralsavex.check.base.order;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RefundReasonVo {

    /**
     * Filled from desc or choiceContent, whichever appears in the input.
     */
    @SerializedName(value = "desc", alternate = { "choiceContent" })
    private String desc;

    @SerializedName(value = "reasonId", alternate = { "choiceId" })
    private String reasonId;

    public String getReasonId() {
        return reasonId;
    }

    public String getDesc() {
        return desc;
    }
}
