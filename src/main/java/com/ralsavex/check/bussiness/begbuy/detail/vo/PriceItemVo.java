/*
 * Holds a quote entry on the order detail page as name, tip and content text, each read through a
 * getter with no setter.
 */
package com.ralsavex.check.bussiness.begbuy.detail.vo;

import android.support.annotation.Keep;

/**
 * 订单详情页报价项Vo.
 */
@Keep
public class PriceItemVo {
    private String tip;
    private String name;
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
