/*
 * Read-only pair of a template id and the sample picture URL for that template.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

@Keep
public class PhotoParamVo {
    
    /**
     * 模板id
     */
    private String photoTemplateId;
    
    /**
     * 当前拍照模板下示例图地址
     */
    private String pic;

    public String getPhotoTemplateId() {
        return photoTemplateId;
    }

    public String getPic() {
        return pic;
    }
    
}
