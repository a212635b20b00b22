/*
 * Read-only holder for an entry's title, description, image and jump link; there are no setters,
 * so the values come only from whatever fills the fields.
 */
package com.ralsavex.check.bussiness.maintab.appraise.vo;

import android.support.annotation.Keep;

/**
 * 鉴定入口/资料：标题、描述、图片、跳转链接
 */
@Keep
public class AppraiseEntryVo {
    private String title;
    private String desc;
    private String image;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
