/*
 * Groups the deposit, service fee and estimated revenue amounts with their fee lines. Setters let
 * a caller replace each value, and PublishDetailVo holds one instance.
 */
package com.ralsavex.check.bussiness.publish.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RelatedMoneyVo {
    /**
     * 由价格引起的金额变化
     */
    private String depositMoney;
    /**
     * The amounts are strings that are never parsed here; their names match the String money
     * fields of DoGoodsPublishRequestParamVo.
     */
    private String serviceFeeMoney;
    private String estimateRevenueMoney;
    /**
     * Uses the same "productRates" key as PublishDetailVo.serviceFeeListVo, so both read the same
     * kind of JSON field.
     */
    @SerializedName("productRates")
    private List<PublishServiceFeeVo> serviceFeeListVo;

    public String getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
    }

    public String getServiceFeeMoney() {
        return serviceFeeMoney;
    }

    public void setServiceFeeMoney(String serviceFeeMoney) {
        this.serviceFeeMoney = serviceFeeMoney;
    }

    public String getEstimateRevenueMoney() {
        return estimateRevenueMoney;
    }

    public void setEstimateRevenueMoney(String estimateRevenueMoney) {
        this.estimateRevenueMoney = estimateRevenueMoney;
    }

    public List<PublishServiceFeeVo> getServiceFeeListVo() {
        return serviceFeeListVo;
    }

    public void setServiceFeeListVo(List<PublishServiceFeeVo> serviceFeeListVo) {
        this.serviceFeeListVo = serviceFeeListVo;
    }
}
