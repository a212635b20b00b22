/*
 * Holds the content of a goods share: a title, body text, an image URL and the link to share, each
 * read through a getter.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class GoodsShareVo {

    private String title;
    private String content;
    private String imageUrl;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
