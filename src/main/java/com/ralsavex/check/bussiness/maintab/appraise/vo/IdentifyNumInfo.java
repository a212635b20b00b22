/*
 * Carries the count as a String between a prefix and a suffix, so callers join the three pieces
 * themselves, and any of them may be null.
 */
package com.ralsavex.check.bussiness.maintab.appraise.vo;

import android.support.annotation.Keep;

/**
 * 鉴定数量：前缀 + 数量 + 后缀
 */
@Keep
public class IdentifyNumInfo {
    private String prefix;
    private String identifyNum;
    private String suffix;

    public String getPrefix() {
        return prefix;
    }

    public String getIdentifyNum() {
        return identifyNum;
    }

    public String getSuffix() {
        return suffix;
    }
}
