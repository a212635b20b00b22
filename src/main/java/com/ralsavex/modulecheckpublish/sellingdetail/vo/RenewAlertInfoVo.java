/*
 * Read-only data for a renewal dialog: a title, top and bottom tip text, a list of fee rows,
 * confirm and cancel labels, a pay URL, a total fee and an order price. SerializedName maps the
 * JSON keys head, fees and foot onto topTip, middleTipList and bottomTip.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 续费弹框Data
 */
@Keep
public class RenewAlertInfoVo {
    private String title;

    @SerializedName("head")
    private String topTip;
    /**
     * Each entry of fees is parsed as a ConsignInfoItemVo, so every fee row also carries name,
     * content, tip and copy flag; the field stays null when the key is absent.
     */
    @SerializedName("fees")
    private List<ConsignInfoItemVo> middleTipList;
    @SerializedName("foot")
    private String bottomTip;
    private String sureText;
    private String cancelText;

    /**
     * Amounts in this class are strings, kept as received, so no rounding or number parsing
     * happens here.
     */
    private String payUrl;
    //总共需要支付多少钱
    private String totalFee;
    //订单价格
    private String buyDemandPrice;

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

    public String getTotalFee() {
        return totalFee;
    }

    public String getBuyDemandPrice() {
        return buyDemandPrice;
    }
}
