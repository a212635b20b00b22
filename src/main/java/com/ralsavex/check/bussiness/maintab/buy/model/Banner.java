/*
 * Holds one slot's image, link and title; only the image has a setter, so the link and title keep
 * whatever value was first filled in.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

/**
 * 运营位：图片、跳转链接和标题
 */
@Keep
public class Banner {
    private String image;
    private String jumpUrl;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTitle() {
        return title;
    }
}
