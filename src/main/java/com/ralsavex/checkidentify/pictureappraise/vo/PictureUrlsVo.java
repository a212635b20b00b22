/*
 * Mutable pairing of a template id with one picture URL; unlike PhotoParamVo, both fields have
 * setters, so callers can build or update instances.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

/**
 * 鉴别图Vo
 *
 */
@Keep
public class PictureUrlsVo {

    private String photoTemplateId;

    private String pic;

    public String getPhotoTemplateId() { return photoTemplateId; }

    public void setPhotoTemplateId(String photoTemplateId) {
        this.photoTemplateId = photoTemplateId;
    }

    public String getPic() { return pic; }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
