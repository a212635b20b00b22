/*
 * One service-fee row: Gson reads the JSON key itemDesc into name and charge into price, both kept
 * as strings.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 预计服务费item
 */
@Keep
public class SellingDetailServiceFeeVo {
    /**
     * itemDesc	服务费的名称
     **/
    @SerializedName("itemDesc")
    private String name;
    /**
     * charge   服务费金额
     **/
    @SerializedName("charge")
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
