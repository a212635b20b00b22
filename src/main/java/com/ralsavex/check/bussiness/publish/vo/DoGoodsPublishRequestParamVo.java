/*
 * Collects the parameters of a goods publish request and turns them into JSON through the shared
 * JSON utility. Each setter stores its argument and returns the same instance, so a caller builds
 * the request as one chain and ends with toJson(). Every value is held as a String, including
 * counts and money amounts, so any number formatting is the caller's job.
 */
package com.ralsavex.check.bussiness.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

@Keep
public class DoGoodsPublishRequestParamVo {
    private String spuId;
    private String size;
    private String sellPrice;
    private String returnAddressId;
    private String sellNum;
    private String originSellNum;
    private String sellType;
    private String depositMoney;
    private String serviceFeeMoney;
    private String estimateRevenueMoney;
    private String hasShowDepositChangeWinInfo;
    private String from;
    private String acceptDialog;

    /**
     * Fluent setter: returning this lets calls chain, for example new
     * DoGoodsPublishRequestParamVo().setSpuId(id).setSize(size).toJson().
     */
    public DoGoodsPublishRequestParamVo setSpuId(String spuId) {
        this.spuId = spuId;
        return this;
    }

    public DoGoodsPublishRequestParamVo setSize(String size) {
        this.size = size;
        return this;
    }

    public DoGoodsPublishRequestParamVo setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public DoGoodsPublishRequestParamVo setReturnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    /**
     * sellNum and originSellNum are separate fields, and nothing here checks one against the
     * other.
     */
    public DoGoodsPublishRequestParamVo setSellNum(String sellNum) {
        this.sellNum = sellNum;
        return this;
    }

    public DoGoodsPublishRequestParamVo setOriginSellNum(String originSellNum) {
        this.originSellNum = originSellNum;
        return this;
    }

    public DoGoodsPublishRequestParamVo setSellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    /**
     * The three money setters take already formatted strings; no parsing or rounding happens here.
     */
    public DoGoodsPublishRequestParamVo setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
        return this;
    }

    public DoGoodsPublishRequestParamVo setServiceFeeMoney(String serviceFeeMoney) {
        this.serviceFeeMoney = serviceFeeMoney;
        return this;
    }

    public DoGoodsPublishRequestParamVo setEstimateRevenueMoney(String estimateRevenueMoney) {
        this.estimateRevenueMoney = estimateRevenueMoney;
        return this;
    }

    public DoGoodsPublishRequestParamVo setHasShowDepositChangeWinInfo(String hasShowDepositChangeWinInfo) {
        this.hasShowDepositChangeWinInfo = hasShowDepositChangeWinInfo;
        return this;
    }

    public DoGoodsPublishRequestParamVo setFrom(String from) {
        this.from = from;
        return this;
    }

    public DoGoodsPublishRequestParamVo setAcceptDialog(String acceptDialog) {
        this.acceptDialog = acceptDialog;
        return this;
    }

    /**
     * Serializes this object itself, so the JSON keys come from the field names and renaming a
     * field changes the request body. Fields that were never set stay null.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }
}
