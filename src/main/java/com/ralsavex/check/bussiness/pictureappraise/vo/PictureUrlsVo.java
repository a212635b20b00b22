/*
 * Pairs a photo template id with its picture. The publish page serializes a list of these into
 * JSON for the order's pictureUrls field, so the field names become the JSON keys.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

/**
 * 照片模版和对应照片
 */
public class PictureUrlsVo {
    private String photoTemplateId;
    private String pic;

    public String getPhotoTemplateId() {
        return photoTemplateId;
    }

    public void setPhotoTemplateId(String photoTemplateId) {
        this.photoTemplateId = photoTemplateId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
