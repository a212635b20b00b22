/*
 * Read-only row of a name, a tip and content text; modules keep these in their otherInfos list.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class OrderInfoItemVo {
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
