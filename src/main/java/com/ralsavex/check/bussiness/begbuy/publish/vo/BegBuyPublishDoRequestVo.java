/*
 * Gathers the parameters for publishing a buy request as text values through chained setters. Each
 * method stores one field and returns the same instance, so a request can be built in one
 * expression. Fields never set stay null, and @Keep keeps the class and its field names intact
 * under code shrinking.
 */
package com.ralsavex.check.bussiness.begbuy.publish.vo;

import android.support.annotation.Keep;

@Keep
public class BegBuyPublishDoRequestVo {
    private String spuId;
    private String size;
    private String isConsign;
    private String returnAddressId;
    private String sellPrice;
    private String acceptDialog;
    private String sellType;
    private String from;

    public BegBuyPublishDoRequestVo spuId(String spuId) {
        this.spuId = spuId;
        return this;
    }

    public BegBuyPublishDoRequestVo size(String size) {
        this.size = size;
        return this;
    }

    public BegBuyPublishDoRequestVo isConsign(String isConsign) {
        this.isConsign = isConsign;
        return this;
    }

    public BegBuyPublishDoRequestVo returnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    public BegBuyPublishDoRequestVo sellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public BegBuyPublishDoRequestVo acceptDialog(String acceptDialog) {
        this.acceptDialog = acceptDialog;
        return this;
    }

    public BegBuyPublishDoRequestVo sellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    /**
     * None of these setters checks its input, so null or empty strings are stored exactly as
     * passed.
     */
    public BegBuyPublishDoRequestVo from(String from) {
        this.from = from;
        return this;
    }
}
