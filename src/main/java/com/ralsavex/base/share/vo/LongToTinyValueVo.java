/*
 * Holds the single url string of a link conversion result; it has no setter, and @Keep preserves
 * the field name.
 */
package com.ralsavex.base.share.vo;

import android.support.annotation.Keep;

/**
 * @description：转链功能返回数据
 */
public class LongToTinyValueVo {

    @Keep
    private String url;

    public String getUrl() {
        return url;
    }
}
