/*
 * Read-only image url and target url. Neither is checked here, so holders must cope with null or
 * empty values before loading or jumping.
 */
package com.ralsavex.check.bussiness.secondhand.goods.vo;

import android.support.annotation.Keep;

/**
 * Quality-control banner of the second-hand goods detail: an image and where a tap leads.
 */
@Keep
public class QualityControlVo {
    private String imageUrl;
    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
