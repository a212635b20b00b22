/*
 * Pairs an image string with a target address, each a plain String with a getter and setter and no
 * validation. GoodsDetailVo holds one of these in its qualityControl field.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class QualityControlVo {

    /**
     * 质检信息图片
     */
    private String qualityControlImage;

    /**
     * 点击跳转到质检信息页面的地址
     */
    private String qualityControlUrl;

    public String getQualityControlImage() {
        return qualityControlImage;
    }

    public void setQualityControlImage(String qualityControlImage) {
        this.qualityControlImage = qualityControlImage;
    }

    public String getQualityControlUrl() {
        return qualityControlUrl;
    }

    public void setQualityControlUrl(String qualityControlUrl) {
        this.qualityControlUrl = qualityControlUrl;
    }
}
