/*
 * Holds a goods discount entry, plus a static check that decides whether the entry is shown.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class GoodsDiscountVo {

    private String title;
    private String highlight;
    private String entranceDesc;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getEntranceDesc() {
        return entranceDesc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * A missing discount, or one without a title, is not shown.
     */
    public static boolean isInvalid(GoodsDiscountVo vo) {
        // TextUtils.isEmpty is true for null and "", so a title of a single space still counts as
        // valid.
        return vo == null || android.text.TextUtils.isEmpty(vo.getTitle());
    }
}
