/*
 * Collects the parameters for submitting a beg-buy edit. Each chained setter stores one value and
 * returns this, e.g. new BegBuyEditDoRequestVo().buyDemandId(id).sellPrice(price). There are no
 * getters, so the fields can only be read by reflection.
 */
package com.ralsavex.check.bussiness.begbuy.edit.vo;

import android.support.annotation.Keep;

/**
 * 入参Vo.
 */
@Keep
public class BegBuyEditDoRequestVo {
    /**
     * All values are strings; any field whose setter is not called stays null.
     */
    private String isConsign;
    private String buyDemandId;
    private String acceptDialog;
    private String returnAddressId;

    private String sellPrice;

    /**
     * 宝贝上下架类型。
     */
    private String sellType;
    private String from;

    public BegBuyEditDoRequestVo buyDemandId(String buyDemandId) {
        this.buyDemandId = buyDemandId;
        return this;
    }

    public BegBuyEditDoRequestVo isConsign(String isConsign) {
        this.isConsign = isConsign;
        return this;
    }

    public BegBuyEditDoRequestVo returnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    public BegBuyEditDoRequestVo sellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public BegBuyEditDoRequestVo acceptDialog(String acceptDialog) {
        this.acceptDialog = acceptDialog;
        return this;
    }

    public BegBuyEditDoRequestVo sellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    public BegBuyEditDoRequestVo from(String from) {
        this.from = from;
        return this;
    }
}
