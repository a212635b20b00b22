/*
 * Base for every share platform: it keeps the application context given at construction, the
 * ShareListener each subclass reports to, and a tag, while subclasses implement share. The nested
 * ShareContent holds the title, text and url common to all platforms, and its title and text
 * getters cap what callers read at 200 characters.
 */
package com.ralsavex.check.support.share.platform;

import android.app.Activity;
import android.content.Context;

import com.ralsavex.util.device.AppUtils;

/**
 * 平台基类
 */
public abstract class SharePlatformBase {
    protected String shareTag;
    private Context mAppContext;
    /**
     * Subclasses call this without a null check in share and in their SDK callbacks, so
     * setListener must run before the first share.
     */
    protected ShareListener listener;

    public SharePlatformBase(Context appContext) {
        this.mAppContext = appContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    protected void setShareTag(String tag) {
        shareTag = tag;
    }

    /**
     * 分享
     */
    public abstract void share(Activity activity, ShareContent shareContent);

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public abstract static class ShareContent {
        protected String text;
        protected String title;
        protected String url;

        public String getText() {
            // Only the returned value is trimmed: a 250-character text comes back as its first 200
            // characters while the stored field stays whole.
            if (!AppUtils.getToolUtils().isEmpty(text, false) && text.length() > 200) {
                return text.substring(0, 200);
            }
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            if (!AppUtils.getToolUtils().isEmpty(title, false) && title.length() > 200) {
                return title.substring(0, 200);
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
