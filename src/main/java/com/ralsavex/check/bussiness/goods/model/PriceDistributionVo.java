/*
 * Holds a price-distribution entry: its text and the URL it links to.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class PriceDistributionVo {

    private String text;
    private String jumpUrl;

    public String getText() {
        return text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
