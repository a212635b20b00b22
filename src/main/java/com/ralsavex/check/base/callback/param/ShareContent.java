/*
 * Immutable bundle describing one share request: the activity, two separate title strings, body
 * text, image and target URLs, a source tag and a ShareListener for progress. Everything is fixed
 * by the single constructor, so argument order there matters: title comes before content and
 * shareTitle comes after url, and swapping two String arguments still compiles.
 */
package com.ralsavex.check.base.callback.param;

import android.app.Activity;

import com.ralsavex.check.base.callback.ShareListener;

/**
 * 分享传入参数
 */
public class ShareContent{
    private Activity activity;
    private String title;
    private String content;
    private String imageUrl;
    private String sourceTag;
    private String url;
    private String shareTitle;
    private ShareListener callback;

    public ShareContent(Activity activity, String title, String content, String imageUrl, String sourceTag, String url,
                        String shareTitle, ShareListener callback) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.sourceTag = sourceTag;
        this.url = url;
        this.shareTitle = shareTitle;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getUrl() {
        return url;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public ShareListener getCallback() {
        return callback;
    }
}
