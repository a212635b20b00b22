/*
 * A read-only pair of a URL and a web-page flag. isWebPage is false until set.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

/**
 * Tells whether the goods detail opens as a web page, and its URL.
 */
@Keep
public class PageInfoVo {

    private String url;
    private boolean isWebPage;

    public String getUrl() {
        return url;
    }

    public boolean isWebPage() {
        return isWebPage;
    }
}
