/*
 * Read-only goods info for the delivery page: title, picture, stock type with its link, and SKU
 * text.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class DeliverInfoDataVo {

    private String infoTitle;

    private String infoPic;

    private String infoStockType;
    private String infoStockTypeUrl;
    private String skuDescription;

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public String getInfoStockTypeUrl() {
        return infoStockTypeUrl;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    /**
     * True only when infoStockType is exactly "100"; calling equals on the literal means a null
     * type gives false instead of throwing.
     */
    public boolean isSpot() {
        return "100".equals(infoStockType);
    }
}
