/*
 * Share parameters read only through getters. Nothing in the class sets the fields, so they are
 * filled from outside it, and @Keep keeps them from being removed or renamed by shrinking.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

/**
 * 分享参数
 */
@Keep
public class QcShareVo {

    private String title;

    private String content;

    private String icon;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
