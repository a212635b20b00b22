/*
 * Same name, tip and content shape as BegBuyInfoItemVo, but a separate type; all three strings are
 * read-only once bound.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.vo;

import android.support.annotation.Keep;

@Keep
public class PriceItemVo {
    private String name;
    private String tip;
    private String content;

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public String getContent() {
        return content;
    }
}
