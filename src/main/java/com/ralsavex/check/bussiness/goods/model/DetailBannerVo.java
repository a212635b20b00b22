/*
 * Holds an image string and a jumpUrl with getters only, so both are filled only by writing the
 * fields directly.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class DetailBannerVo {

    private String image;
    private String jumpUrl;

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
