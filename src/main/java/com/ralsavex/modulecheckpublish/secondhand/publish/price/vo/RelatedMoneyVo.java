/*
 * Money breakdown for a publish: deposit, service fee, estimated revenue and the list of fee line
 * items. All amounts are strings, and the fee list is parsed from the same productRates key that
 * PublishDetailVo uses for its own list.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RelatedMoneyVo {
    private String depositMoney;//费用相关-保证金
    private String serviceFeeMoney;
    private String estimateRevenueMoney;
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

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object.
     */
    public void setServiceFeeListVo(List<PublishServiceFeeVo> serviceFeeListVo) {
        this.serviceFeeListVo = serviceFeeListVo;
    }
}
