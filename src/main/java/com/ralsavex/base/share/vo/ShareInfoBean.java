/*
 * Holds the ready-made display strings of one shared goods item: a title, three price texts and an
 * onlooker text. The class does no formatting or parsing, and every value is returned exactly as
 * stored.
 */
package com.ralsavex.base.share.vo;

import android.support.annotation.Keep;

/**
 * 返回的详细的商品信息
 */
public class ShareInfoBean {
    @Keep
    private String showTitle;

    @Keep
    private String oriPriceDesc;

    @Keep
    private String nowPriceDesc;

    @Keep
    private String reducePriceDesc;

    @Keep
    private String onlookerDesc;

    public String getShowTitle() {
        return showTitle;
    }

    public String getOriPriceDesc() {
        return oriPriceDesc;
    }

    public String getNowPriceDesc() {
        return nowPriceDesc;
    }

    public String getReducePriceDesc() {
        return reducePriceDesc;
    }

    public String getOnlookerDesc() {
        return onlookerDesc;
    }
}
