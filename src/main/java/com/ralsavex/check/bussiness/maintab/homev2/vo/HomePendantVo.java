/*
 * Read by HomeItemPendantView, which hides itself without an image URL and ignores clicks without
 * a jump URL.
 */
package com.ralsavex.check.bussiness.maintab.homev2.vo;

import android.support.annotation.Keep;

/**
 * 首页Tab的挂件：图片和跳转链接
 */
@Keep
public class HomePendantVo {
    private String imageUrl;
    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
