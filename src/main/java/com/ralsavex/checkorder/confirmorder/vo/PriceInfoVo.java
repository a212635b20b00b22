/*
 * Total price section: sumPriceFen and a describing text, both strings, so any numeric use needs
 * parsing by the caller.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class PriceInfoVo {
    private String sumPriceFen;
    private String sumPriceDescribe;

    public String getSumPriceDescribe() {
        return sumPriceDescribe;
    }

    public String getSumPriceFen() {
        return sumPriceFen;
    }
}
