/*
 * One fee line item, such as a service charge row. Gson annotations map the server keys itemDesc,
 * oldRate, rate and charge onto the fields name, originTip, tip and price. Every value stays a
 * string.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PublishServiceFeeVo {
    @SerializedName("itemDesc")
    private String name;
    @SerializedName("oldRate")
    private String originTip;
    @SerializedName("rate")
    private String tip;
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
