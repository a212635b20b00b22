/*
 * Gson-mapped content of a renewal alert dialog: a title, a top tip, a list of fee rows, a bottom
 * tip, the confirm and cancel texts and a payment URL. Fields without a SerializedName are read
 * from JSON keys of the same name.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RenewAlertInfoVo {
    private String title, cancelText, sureText, payUrl;
    /**
     * Filled from the JSON key "head", not "topTip".
     */
    @SerializedName(value = "head")
    private String topTip;
    /**
     * Fee rows come from the JSON key "fees"; each element is parsed as a ConsignInfoItemVo, and
     * the list is null when the key is absent.
     */
    @SerializedName(value = "fees")
    private List<ConsignInfoItemVo> middleTipList;
    /**
     * Filled from the JSON key "foot".
     */
    @SerializedName(value = "foot")
    private String bottomTip;

    public String getTitle() {
        return title;
    }

    public String getTopTip() {
        return topTip;
    }

    public List<ConsignInfoItemVo> getMiddleTipList() {
        return middleTipList;
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public String getSureText() {
        return sureText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
