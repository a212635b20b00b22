/*
 * Payment details of an order button: pay type, action type, merchant number and a native pay
 * marker. Gson's @SerializedName maps the marker from the JSON key nativeMPay, and within this
 * class it is read only by isMPay.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class PayTypeVo implements Serializable {
    private String payType;
    private String payActionType;
    @SerializedName("nativeMPay")
    private String nativeMUrl;
    private static final long serialVersionUID = 8502055931806690712L;

    /**
     * 商户号
     */
    private String mchId;

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPayActionType() {
        return payActionType;
    }

    public void setPayActionType(String payActionType) {
        this.payActionType = payActionType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * True only for the exact string "1"; null, "0" or " 1" give false.
     */
    public boolean isMPay() {
        return "1".equals(nativeMUrl);
    }
}
