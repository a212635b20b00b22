/*
 * Collects the fields of an edit submission through chained setters that each return this, for
 * example new BegBuyEditDoRequestVo().buyDemandId(id).sellPrice(p).from(f). There are no getters,
 * and any field that is never set stays null.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.vo;

import android.support.annotation.Keep;

@Keep
public class BegBuyEditDoRequestVo {

    private String buyDemandId;

    private String isConsign;

    private String returnAddressId;

    private String sellPrice;

    private String acceptDialog;

    private String sellType;

    private String from;

    public BegBuyEditDoRequestVo from(String from) {
        this.from = from;
        return this;
    }

    public BegBuyEditDoRequestVo sellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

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
}
