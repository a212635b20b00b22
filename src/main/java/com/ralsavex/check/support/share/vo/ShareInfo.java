/*
 * Mutable holder for one share's text, title, links, images, coordinates and bookkeeping values,
 * filled by ShareController and read by its platform builders. The image, page and music URL
 * getters return the stored value passed through TextProcessorFacade.process, while every other
 * getter returns the raw field.
 */
package com.ralsavex.check.support.share.vo;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.ralsavex.baselib.TextProcessorFacade;
import com.ralsavex.check.support.share.platform.SharePlatform;

/**
 * 保存分享信息用的vo类
 */
@Keep
public final class ShareInfo {
    private String text;
    private String title;
    private String imageUrl;
    private String url;
    private int mShareType;

    private String mTitleUrl;
    private String mMusicUrl;
    private Bitmap mShareBitMap;
    private String imagePath;

    private boolean mNotNeedTitlePrex;

    /**
     * Starts as an empty string rather than null, so callers reading it without a setLogParam call
     * get "".
     */
    private String logParam = "";
    private String jsCallback;
    private String siteUrl;

    /**
     * -1 marks an unset coordinate; ShareController's Weibo builder copies coordinates only when
     * both differ from -1.
     */
    private float latitude = -1;
    private float longitude = -1;

    private SharePlatform sharePlatform;
    /**
     * Defaults to a fixed comment text until setComment replaces it.
     */
    private String comment = "分享";

    /**
     * Constant returned by getSite; the same word ShareController uses as default title and title
     * prefix.
     */
    private final static String site = "切克";

    public SharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(SharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public boolean isNotNeedTittlePrex() {
        return mNotNeedTitlePrex;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        // Processed on each read, so the stored raw value and what callers receive can differ.
        return TextProcessorFacade.process(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return TextProcessorFacade.process(url);
    }

    public void setUrl(String url) {
        // Also overwrites siteUrl, so a distinct site URL must be set with setSiteUrl after this
        // call.
        this.url = url;
        this.siteUrl = url;
    }

    public void setLogParam(String logParam) {
        this.logParam = logParam;
    }

    public String getLogParam() {
        return logParam;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public Bitmap getmShareBitMap() {
        return mShareBitMap;
    }

    public void setmShareBitMap(Bitmap aShareBitMap) {
        mShareBitMap = aShareBitMap;
    }

    public int getmShareType() {
        return mShareType;
    }

    public void setmShareType(int aShareType) {
        mShareType = aShareType;
    }

    public String getmTitleUrl() {
        return mTitleUrl;
    }

    public void setmTitleUrl(String aTitleUrl) {
        mTitleUrl = aTitleUrl;
    }

    public String getmMusicUrl() {
        // Processed like the image and page URLs; the QQ builder copies it only when this returns
        // non-null.
        return TextProcessorFacade.process(mMusicUrl);
    }

    public void setmMusicUrl(String aMusicUrl) {
        mMusicUrl = aMusicUrl;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSite() {
        return site;
    }
}
