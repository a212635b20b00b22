/*
 * Read-only pair of a photo template id and a picture, with getters only, so its values come from
 * deserialization.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

public class PhotoParamVo {
    private String photoTemplateId;
    private String pic;

    public String getPhotoTemplateId() {
        return photoTemplateId;
    }

    public String getPic() {
        return pic;
    }
}
