/*
 * Maps one fee line from JSON, reading the keys itemDesc, oldRate, rate and charge into name,
 * originTip, tip and price, all as strings. Lists of it appear under "productRates" in
 * PublishDetailVo and RelatedMoneyVo.
 */
package com.ralsavex.check.bussiness.publish.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 服务费条目
 */
public class PublishServiceFeeVo {
    /**
     * 名字
     */
    @SerializedName("itemDesc")
    private String name;
    /**
     * 减免之前的费用或文字
     */
    @SerializedName("oldRate")
    private String originTip;
    /**
     * 费率文字
     */
    @SerializedName("rate")
    private String tip;
    /**
     * 金额
     */
    @SerializedName("charge")
    private String price;

    private String itemId;

    public String getName() {
        return name;
    }

    public String getOriginTip() {
        return originTip;
    }

    public String getTip() {
        return tip;
    }

    public String getPrice() {
        return price;
    }
}
