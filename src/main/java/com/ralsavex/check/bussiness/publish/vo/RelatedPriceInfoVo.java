/*
 * A price with its description, listed in PublishDetailVo.priceInfos; getters only.
 */
package com.ralsavex.check.bussiness.publish.vo;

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
