/*
 * Holds one SPU group page: header title, subtitle and image, then the user's selling items under
 * that SPU. @Keep stops code shrinking from removing or renaming the class, so its field names
 * still match the data it is filled from.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One page of an SPU group: the SPU header plus the user's items of that SPU.
 */
@Keep
public class PolymericDetailVo {
    private String title;
    private String image;
    private String subTitle;
    /**
     * Null until set, so readers must expect null as well as an empty list.
     */
    private List<SellingGoodsVo> infoDetailVos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<SellingGoodsVo> getInfoDetailVos() {
        return infoDetailVos;
    }

    public void setInfoDetailVos(List<SellingGoodsVo> infoDetailVos) {
        this.infoDetailVos = infoDetailVos;
    }
}
