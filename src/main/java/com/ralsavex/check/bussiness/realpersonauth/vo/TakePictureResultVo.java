/*
 * Holds the url and template id of one uploaded picture. Both are written only through setters,
 * since the class has no getters of its own.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

/**
 * One uploaded appraisal picture, as handed back to the web page.
 */
@Keep
public class TakePictureResultVo {
    private String imageUrl;
    private String templateId;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
