/*
 * Goods name field data: a title and default content that are only read, and a content value that
 * setContent replaces.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

/**
 * 商品名称信息
 */
@Keep
public class SHBasicInfoGoodsNameVo {

    private String title;
    private String defaultContent;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
