/*
 * Pricing-page data for a second-hand listing, extending the general publish detail. Prices, fees,
 * the expected payout and the item count are kept as strings, just as they are set. The
 * deposit-changed flag has no setter and is read only as a boolean. copy builds an independent
 * instance by a JSON round trip.
 */
package com.ralsavex.check.bussiness.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.publish.vo.PublishDetailVo;
import com.ralsavex.util.common.UtilGetter;

/**
 * Description: 二手发布模块，定价页的信息
 */
@Keep
public class SHPublishDetailVo extends PublishDetailVo {
    /** 推荐售价 */
    private String recommendedPrice;
    /** 售价 */
    private String sellPrice;
    /** 保证金 */
    private String depositMoney;
    /** 服务费 */
    private String serviceFeeMoney;
    /** 预计到账 */
    private String estimateRevenueMoney;
    /** 保证金是否变化 */
    private String depositMoneyIsChanged;
    /** 商品数量 */
    private String originSellNum;
    /** 全新(缺陷)商品 */
    private String isNewAndDefectGoods;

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
     * True only for the exact string "1"; null, "0" or any other text gives false.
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

    /**
     * Unlike the info-page model, this flag is exposed as the raw string, with no boolean
     * conversion.
     */
    public String getIsNewAndDefectGoods() {
        return isNewAndDefectGoods;
    }

    public void setIsNewAndDefectGoods(String isNewAndDefectGoods) {
        this.isNewAndDefectGoods = isNewAndDefectGoods;
    }

    /**
     * Serializing and then parsing back gives a new object that shares no mutable state with this
     * one. Only what the JSON utility writes out is carried into the copy. The return type is
     * narrowed so callers get SHPublishDetailVo with no cast.
     */
    @Override
    public SHPublishDetailVo copy() {
        return UtilGetter.jsonUtil().fromJson(UtilGetter.jsonUtil().toJson(this), SHPublishDetailVo.class);
    }
}
