/*
 * Read-only pair of an image URL and a jump link for one picture in the goods flow.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

/**
 * 商品流中的运营图
 */
@Keep
public class FlowBannerVo {
    private String imageUrl;
    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
