/*
 * Holds the values of one share: text, title, links, image, music URL, share type and location,
 * with -1 marking unset latitude and longitude. The image, link and music URL getters pass the
 * stored value through TextProcessorFacade.process on every read, while the other getters return
 * fields as stored.
 */
package com.ralsavex.base.share.model;

import com.ralsavex.baselib.TextProcessorFacade;

/**
 * @description: 数据承载实体
 */

public final class ShareContent {

    private String text;
    private String title;
    private String imageUrl;
    private String url;
    private String logParam = "";
    /**
     * 分享类型
     */
    private int mShareType;

    /**
     * 网络Music的Url
     */
    private String mMusicUrl;
    private float latitude = -1.0f;
    private float longitude = -1.0f;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return TextProcessorFacade.process(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return TextProcessorFacade.process(url);
    }

    public void setUrl(String url) {
        this.url = url;
        // Setting the link also sets siteUrl, which getSiteUrl returns unprocessed, unlike getUrl.
        this.siteUrl = url;
    }

    public String getLogParam() {
        return logParam;
    }

    // 来源链接
    private String siteUrl;
    private String comment = "分享";
    private String imagePath;

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setmShareType(int type) {
        mShareType = type;
    }

    public String getmMusicUrl() {
        return TextProcessorFacade.process(mMusicUrl);
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
