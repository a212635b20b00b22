/*
 * A price paired with its description text, both kept as strings.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

@Keep
public class RelatedPriceInfoVo {
    private String price;
    private String priceDesc;

    public String getPrice() {
        return price;
    }

    public String getPriceDesc() {
        return priceDesc;
    }
}
