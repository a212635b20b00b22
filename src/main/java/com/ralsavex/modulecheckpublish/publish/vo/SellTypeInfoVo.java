/*
 * Holds one sell-type option, with its type code, description, service fee and delivery-time text
 * all kept as strings. The code "0" marks a spot sale, and both isSpotSellType and getSellTypeName
 * branch on it.
 */
package com.ralsavex.modulecheckpublish.publish.vo;

import android.support.annotation.Keep;

@Keep
public class SellTypeInfoVo {

    private String sellType;

    private String sellTypeDesc;

    private String serviceFee;

    private String deliverTimeDesc;

    public boolean isSpotSellType() {
        return "0".equals(sellType);
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public String getSellTypeName() {
        // Any value other than "0", including null, yields the presale name.
        return "0".equals(sellType) ? "现货出售" : "预售出售";
    }

    public String getSellTypeDesc() {
        return sellTypeDesc;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getDeliverTimeDesc() {
        return deliverTimeDesc;
    }
}
