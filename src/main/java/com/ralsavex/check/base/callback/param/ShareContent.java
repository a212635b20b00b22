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
    private String subtitle;
    private String url;
    private String sourceName;
    private ShareListener callback;

    /**
     * All fields are fixed here and there are no setters, so build a new instance to change any
     * part. callback is the ShareListener told about start, completion and errors.
     */
    public ShareContent(Activity activity, String title, String content, String imageUrl, String subtitle, String url,
                        String sourceName, ShareListener callback) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.subtitle = subtitle;
        this.url = url;
        this.sourceName = sourceName;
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

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ShareListener getCallback() {
        return callback;
    }
}
