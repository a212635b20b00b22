/*
 * Groups the estimated service fee: a fee text, per-item SellingDetailServiceFeeVo rows read from
 * the JSON key productRates, a projected income price and a fee price, all amounts as strings.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 预计服务费
 */
@Keep
public class ServiceFee {
    private String serviceFee;
    @SerializedName("productRates")
    private List<SellingDetailServiceFeeVo> serviceFeeVoList;
    private String projectedIncomePrice;
    private String serviceFeePrice;

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getProjectedIncomePrice() {
        return projectedIncomePrice;
    }

    public void setProjectedIncomePrice(String projectedIncomePrice) {
        this.projectedIncomePrice = projectedIncomePrice;
    }

    public String getServiceFeePrice() {
        return serviceFeePrice;
    }

    public void setServiceFeePrice(String serviceFeePrice) {
        this.serviceFeePrice = serviceFeePrice;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when productRates was absent, and
     * unlike the three string fields it has no setter.
     */
    public List<SellingDetailServiceFeeVo> getServiceFeeVoList() {
        return serviceFeeVoList;
    }
}
