/*
 * Collects the parameters of a goods publish request and turns them into a JSON string. Callers
 * chain the fluent setters to fill only the fields they need, then call toJson once. The object is
 * mutable and can be reused, so a later setter call changes what the next toJson produces. Every
 * value, including prices, counts and flags, is held as text.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

@Keep
public class DoGoodsPublishRequestParamVo {
    /**
     * All fields are Strings, so numbers such as a price of 12.5 or a count of 2 must be formatted
     * by the caller, for example as "12.5" and "2", before they are set.
     */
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
     * Each setter stores its argument unchanged, with no null check, trimming or validation, and
     * returns this. This allows new
     * DoGoodsPublishRequestParamVo().setSpuId(id).setSize(s).toJson() in one expression.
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
     * Serializes the current state of this object through the app's shared JSON utility, so only
     * values set before this call are included.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }
}
