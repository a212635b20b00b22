/*
 * Read-only row of a name, a tip and content text, set only by reflection such as JSON parsing,
 * since it has no setters.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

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
