/*
 * Request fields for publishing, set with chained methods. Each method stores one string and
 * returns this, so a request can be built in one expression, for example new
 * BegBuyPublishDoRequestVo().spuId("1").size("M"). The fields are private, have no getters, and
 * can only be set through these methods.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.vo;

import android.support.annotation.Keep;

@Keep
public class BegBuyPublishDoRequestVo {
    private String infoId;
    private String spuId;
    private String size;
    private String sellPrice;
    private String isConsign;
    private String returnAddressId;
    private String acceptDialog;
    private String sellType;
    private String from;

    /**
     * A field that is never set stays null.
     */
    public BegBuyPublishDoRequestVo infoId(String infoId){
        this.infoId = infoId;
        return this;
    }

    public BegBuyPublishDoRequestVo spuId(String spuId){
        this.spuId = spuId;
        return this;
    }

    public BegBuyPublishDoRequestVo size(String size){
        this.size = size;
        return this;
    }

    public BegBuyPublishDoRequestVo isConsign(String isConsign){
        this.isConsign = isConsign;
        return this;
    }

    public BegBuyPublishDoRequestVo returnAddressId(String returnAddressId){
        this.returnAddressId = returnAddressId;
        return this;
    }

    public BegBuyPublishDoRequestVo sellPrice(String sellPrice){
        this.sellPrice = sellPrice;
        return this;
    }

    public BegBuyPublishDoRequestVo acceptDialog(String acceptDialog){
        this.acceptDialog = acceptDialog;
        return this;
    }

    public BegBuyPublishDoRequestVo sellType(String sellType){
        this.sellType = sellType;
        return this;
    }

    public BegBuyPublishDoRequestVo from(String from){
        this.from = from;
        return this;
    }
}
