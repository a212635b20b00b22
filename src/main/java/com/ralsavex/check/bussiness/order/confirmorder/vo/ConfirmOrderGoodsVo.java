/*
 * Read-only holder for the goods on the confirmation page: id, unit price, a price text, title,
 * picture, SKU text and a description. Only getters exist and nothing in the class assigns a
 * field, so each value is whatever the object was built with, or null. Prices are kept as strings,
 * so no arithmetic happens here.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class ConfirmOrderGoodsVo {

    /**
     * 商品ID
     */
    private String infoId;
    /**
     * 商品单价
     */
    private String price;

    /**
     * 商品速描价
     */
    private String priceStr;
    /**
     * 商品描述
     */
    private String infoTitle ;
    /**
     * 商品图片
     */
    private String infoPic ;

    /**
     * Sku描述
     */
    private String skuDescription ;

    /**
     * 商品速描
     * */
    private String infoDescription;

    public String getInfoId() {
        return infoId;
    }

    public String getPrice() {
        return price;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getInfoDescription() {
        return infoDescription;
    }
}
