/*
 * A request body whose getter merges two picture lists that are set separately.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.ArrayList;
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

    /** The required pictures, then the optional ones that were uploaded (an empty slot adds nothing). */
    public List<PictureUrlsVo> getPictureUrls() {
        // If either list is unset, the stored required list itself is returned, possibly null, and
        // every optional picture is left out.
        if (pictureUrls == null || optionalPictureUrls == null) {
            return pictureUrls;
        }
        // Otherwise a new list is built, so the stored lists stay unchanged. For example, three
        // required pictures and optional slots [a, empty, b] give five entries.
        List<PictureUrlsVo> all = new ArrayList<>(pictureUrls);
        for (PictureUrlsVo vo : optionalPictureUrls) {
            // A null or empty pic counts as an empty slot.
            if (!TextUtils.isEmpty(vo.getPic())) {
                all.add(vo);
            }
        }
        return all;
    }

    public void setPictureUrls(List<PictureUrlsVo> pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    public void setOptionalPictureUrls(List<PictureUrlsVo> optionalPictureUrls) {
        this.optionalPictureUrls = optionalPictureUrls;
    }
}
