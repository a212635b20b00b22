package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The order being built by the publish page's sections: description, required and optional
 * pictures.
 */
@Keep
public class CreateIdentifyOrderRequestVo {

    private String content;

    private List<PictureUrlsVo> pictureUrls;

    private List<PictureUrlsVo> optionalPictureUrls;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PictureUrlsVo> getPictureUrls() {
        return pictureUrls;
    }

    public void setPictureUrls(List<PictureUrlsVo> pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    public void setOptionalPictureUrls(List<PictureUrlsVo> optionalPictureUrls) {
        this.optionalPictureUrls = optionalPictureUrls;
    }
}
