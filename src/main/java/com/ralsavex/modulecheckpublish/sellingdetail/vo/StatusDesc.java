/*
 * Mutable holder for a listing status: a short status text, a longer description and an image
 * string, each with a getter and a setter that stores the value, null included, without checks.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

/**
 * 挂单状态
 */
@Keep
public class StatusDesc {

    /**
     * 状态文案
     **/
    private String statusText;
    /**
     * 状态描述
     **/
    private String statusDesc;

    /**
     * 状态图片
     **/
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
