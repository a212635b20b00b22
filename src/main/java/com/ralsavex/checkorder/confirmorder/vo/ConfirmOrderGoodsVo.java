/*
 * Read-only goods data for the confirm page: private string fields with getters only, filled
 * through reflective mapping such as the JSON round trip in ConfirmOrderVo.copy, with @Keep
 * holding the names through shrinking.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

/**
 * ConfirmOrderGoodsVo
 * description: goods info data
 */
@Keep
public class ConfirmOrderGoodsVo {
    // 商品ID
    private String infoId;
    // 商品价格
    private String price;
    // 商品名
    private String infoTitle;
    // 商品图
    private String infoPic;
    // 商品描述
    private String infoDescription;
    // sku信息
    private String skuDescription;
    // 商品价格 ¥ 821
    private String priceStr;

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

    /**
     * Per its field comment, this holds display text with the currency sign; PriceFormatUtil
     * removes ¥ before parsing such text.
     */
    public String getPriceStr() {
        return priceStr;
    }

    public String getInfoDescription() {
        return infoDescription;
    }
}
