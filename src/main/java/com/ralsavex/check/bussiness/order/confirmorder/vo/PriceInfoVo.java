/*
 * Total price label and amount. The amount is a String in fen, so callers must parse it; for
 * example "1999" means 19.99 yuan.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class PriceInfoVo {
    /**
     * 标题
     */
    private String sumPriceDescribe;
    /**
     * 合计分为单位
     */
    private String sumPriceFen;

    public String getSumPriceDescribe() {
        return sumPriceDescribe;
    }

    public String getSumPriceFen() {
        return sumPriceFen;
    }
}
