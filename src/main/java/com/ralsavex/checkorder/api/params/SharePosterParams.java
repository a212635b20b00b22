package com.ralsavex.checkorder.api.params;

import android.app.Activity;

import com.ralsavex.checkorder.api.ShareActionListener;

public class SharePosterParams {

    private Activity activity;

    private String title;

    private String content;

    private String imageUrl;

    private String subtitle;

    private String url;

    private String extra;

    private ShareActionListener listener;

    /**
     * Eight arguments, all stored as given in this order with no checks. extra is passed through
     * untouched. The listener receives the share outcome, and the activity is held strongly.
     */
    public SharePosterParams(Activity activity, String title, String content, String imageUrl,
                             String subtitle, String url, String extra, ShareActionListener listener) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.subtitle = subtitle;
        this.url = url;
        this.extra = extra;
        this.listener = listener;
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

    public String getExtra() {
        return extra;
    }

    public ShareActionListener getListener() {
        return listener;
    }
}
