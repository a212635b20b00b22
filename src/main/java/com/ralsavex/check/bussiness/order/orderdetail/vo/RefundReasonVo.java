/*
 * Holds one selectable reason; the Gson SerializedName alternates let the same class read either
 * reasonId and desc keys or choiceId and choiceContent keys.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RefundReasonVo {
    @SerializedName(value = "reasonId", alternate = "choiceId")
    private String reasonId;
    @SerializedName(value = "desc", alternate = "choiceContent")
    private String desc;

    public String getReasonId() {
        return reasonId;
    }

    public String getDesc() {
        return desc;
    }
}
