/*
 * Holds one feed entry: an integer type tag plus either an article or a banner payload, both read
 * and written through plain accessors with no checks between them.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;

/**
 * description : 发现页bean
 */
@Keep
public class DiscoverFeedFlowVo {
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_BANNER = 2;

    /**
     * Meant to be compared with TYPE_ARTICLE (1) or TYPE_BANNER (2) to pick which payload field to
     * read; nothing here keeps the tag and the filled field in agreement.
     */
    private int type;

    /**
     * Exposed through getArticle and setArticle.
     */
    private ArticleInfo themeInfo;
    private BannerVo banner;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArticleInfo getArticle() {
        return themeInfo;
    }

    public void setArticle(ArticleInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public BannerVo getBanner() {
        return banner;
    }

    public void setBanner(BannerVo banner) {
        this.banner = banner;
    }
}
