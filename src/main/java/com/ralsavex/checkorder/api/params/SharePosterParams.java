/*
 * Argument bundle for SharePosterListener.onSharePoster, holding the activity, title, content,
 * image URL, source tag, link URL, dialog title and a ShareActionListener. Every field is private
 * with a getter and no setter, so the values fixed at construction stay as given.
 */
package com.ralsavex.checkorder.api.params;

import android.app.Activity;

import com.ralsavex.checkorder.api.ShareActionListener;

public class SharePosterParams {

    private Activity activity;

    private String title;

    private String content;

    private String imageUrl;

    private String sourceTag;

    private String url;

    private String dialogTitle;

    private ShareActionListener listener;

    /**
     * Eight arguments, all stored as given in this order with no checks. dialogTitle is passed through
     * untouched. The listener receives the share outcome, and the activity is held strongly.
     */
    public SharePosterParams(Activity activity, String title, String content, String imageUrl,
                             String sourceTag, String url, String dialogTitle, ShareActionListener listener) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.sourceTag = sourceTag;
        this.url = url;
        this.dialogTitle = dialogTitle;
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

    public String getSourceTag() {
        return sourceTag;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public ShareActionListener getListener() {
        return listener;
    }
}
