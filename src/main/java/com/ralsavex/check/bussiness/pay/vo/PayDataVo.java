/*
 * Ten string fields, all read through getters; no app code can set them, so the reply is used
 * exactly as received.
 */
package com.ralsavex.check.bussiness.pay.vo;

import android.support.annotation.Keep;

/**
 * Pay order data from the server: a web pay form, or the signed fields of a WeChat PayReq.
 */
@Keep
public class PayDataVo {

    private String form;
    private String payId;
    private String mchId;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageSign;
    private String nonceStr;
    /**
     * timeStamp stays a string as received; no conversion happens here.
     */
    private String timeStamp;
    /**
     * sign is passed along as is; nothing here checks it against the other fields.
     */
    private String sign;

    public String getForm() {
        return form;
    }

    public String getPayId() {
        return payId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageSign() {
        return packageSign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
