/*
 * Base for the per-platform share handlers. It holds the application context, the ShareListener
 * that subclasses report to and a from tag, and it declares share as the entry point. The nested
 * ShareParams carries the fields every platform has, and its getters cap title and text at 200
 * characters.
 */
package com.ralsavex.base.share.framework;

import android.app.Activity;
import android.content.Context;

import com.ralsavex.util.device.AppUtils;

/**
 * 一个平台一个实现类
 */
public abstract class ShareHandler {

    private Context mAppContext;
    /**
     * Must be set through setListener before share is called, because subclasses call it with no
     * null check.
     */
    protected ShareListener listener;
    protected String from;

    public ShareHandler(Context appContext) {
        this.mAppContext = appContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    protected void setFrom(String from) {
        this.from = from;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public abstract void share(Activity activity, ShareParams shareParams);

    public static abstract class ShareParams {
        protected String title;
        protected String text;
        protected String url;

        public String getText() {
            // A value longer than 200 characters is cut to its first 200, so a 250-character text
            // returns characters 0 to 199. Values the tool utility judges empty are returned
            // unchanged.
            if(!AppUtils.getToolUtils().isEmpty(text,false)){
                if(text.length()>200){
                    return text.substring(0, 200);
                }
            }
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            // Same 200-character cap as getText.
            if(!AppUtils.getToolUtils().isEmpty(title,false)){
                if(title.length()>200){
                    return title.substring(0, 200);
                }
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
