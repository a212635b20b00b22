/*
 * Gson-mapped sell type of an item, with a service fee and delivery-time text, and helpers that
 * turn the raw type code into a spot-or-presale decision and a display label.
 */
package com.ralsavex.check.bussiness.edit.vo;

import android.support.annotation.Keep;

@Keep
public class SellTypeInfoVo {
    private String sellType, sellTypeDesc, serviceFee, deliverTimeDesc;

    /**
     * Only the code "0" counts as spot; null or any other code is treated as presale.
     */
    public boolean isSpotSellType() {
        return "0".equals(sellType);
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    /**
     * Same rule as isSpotSellType: "0" gives the first label, and everything else, null included,
     * gives the second.
     */
    public String getSellTypeName() {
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
