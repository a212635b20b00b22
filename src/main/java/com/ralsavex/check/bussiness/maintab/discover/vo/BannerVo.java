/*
 * Read-only image URL, jump link and cover size for one picture in the discover feed; width and
 * height are 0 when unset, and any aspect ratio must allow for that.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;

/**
 * 发现页商品流中的运营图
 */
@Keep
public class BannerVo {
    private String mediaUrl;
    private String jumpUrl;
    private int coverWidth;
    private int coverHeight;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }
}
