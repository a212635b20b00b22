/*
 * Holds an image button: its image, the URL a tap opens, and a list of media URLs, all read
 * through getters.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;
import java.util.List;

@Keep
public class ImageBtnVo {

    private String image;
    private String jumpUrl;
    private List<String> mediaUrls;

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<String> getMediaUrls() {
        return mediaUrls;
    }
}
