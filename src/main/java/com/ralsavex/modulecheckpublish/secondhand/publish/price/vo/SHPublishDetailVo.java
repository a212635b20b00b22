/*
 * Extends the publish detail with the values a resale listing needs: recommended and chosen price,
 * original sell count, deposit, service fee, estimated revenue and two string flags. The subclass
 * overrides copy so the JSON round trip parses back into this class and its own fields survive the
 * duplicate.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

@Keep
public class SHPublishDetailVo extends PublishDetailVo {
    /**
     * These top-level money fields are separate from the ones inside the inherited relatedMoneyVo.
     * Setting one does not change the other.
     */
    private String estimateRevenueMoney;
    private String recommendedPrice;
    private String originSellNum;
    private String isNewAndDefectGoods;
    private String sellPrice;
    private String depositMoney;
    private String serviceFeeMoney;
    /**
     * A "1" in this field is what isDepositMoneyChanged reports as true.
     */
    private String depositMoneyIsChanged;//保证金是否变化

    public String getRecommendedPrice() {
        return recommendedPrice;
    }

    public void setRecommendedPrice(String recommendedPrice) {
        this.recommendedPrice = recommendedPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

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


    /**
     * True only for the exact string "1"; null, "0" or "true" all give false.
     */
    public boolean isDepositMoneyChanged() {
        return "1".equals(depositMoneyIsChanged);
    }


    public String getOriginSellNum() {
        return originSellNum;
    }

    public void setOriginSellNum(String originSellNum) {
        this.originSellNum = originSellNum;
    }

    public String getIsNewAndDefectGoods() {
        return isNewAndDefectGoods;
    }

    public void setIsNewAndDefectGoods(String isNewAndDefectGoods) {
        this.isNewAndDefectGoods = isNewAndDefectGoods;
    }

    /**
     * The covariant return type lets callers keep an SHPublishDetailVo without casting. Parsing
     * into SHPublishDetailVo.class keeps fields such as sellPrice and depositMoney, which the
     * inherited copy would drop.
     */
    @Override
    public SHPublishDetailVo copy() {
        return AppUtils.getJsonUtil().fromJson(
                AppUtils.getJsonUtil().toJson(this),
                SHPublishDetailVo.class
        );
    }
}
