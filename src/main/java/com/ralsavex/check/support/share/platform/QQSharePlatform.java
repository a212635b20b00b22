/*
 * Sends a link card to QQ through the Tencent SDK and relays the SDK's answer to the ShareListener
 * held by the base class. share checks that it was given a QQShareContent, copies its fields into
 * a Bundle, hands it to the SDK and at once reports onFinish. The user's real outcome arrives
 * later, when the host activity passes its result to onActivityResult, which gives the SDK the
 * relay built by the latest share. setListener must be called before share, and the activity
 * result must be forwarded for onComplete, onError or onCancel to fire.
 */
package com.ralsavex.check.support.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dortefen.lego.log.LegoLog;

/**
 * QQ分享平台
 */
public class QQSharePlatform extends SharePlatformBase {

    private Tencent tencent;
    private QQShareListener qqListener;

    public QQSharePlatform(Context appContext) {
        super(appContext);
        // One Tencent instance is built per platform object from the application context and is
        // reused for every share.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getAppContext());
    }

    @Override
    public void share(Activity activity, ShareContent shareContent) {
        // A null or non-QQ content reports an error and stops before the SDK is touched; listener
        // is used without a null check, so it must already be set.
        if (shareContent == null || !(shareContent instanceof QQShareContent)) {
            listener.onError("参数错误");
            return;
        }
        QQShareContent c = (QQShareContent) shareContent;
        // Each share replaces the relay, so onActivityResult forwards to the one from the most
        // recent call.
        qqListener = new QQShareListener();
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", c.getTitle());
        params.putString("summary", c.getSummary());
        params.putString("imageUrl", c.getImageUrl());
        params.putString("targetUrl", c.getTargetUrl());
        params.putString("appName", c.getAppName());
        LegoLog.error(null, "share", "QQShare:" + c.toString());
        tencent.shareToQQ(activity, params, qqListener);
        // Signals only that the request was handed to the SDK; the outcome comes separately
        // through the relay.
        listener.onFinish();
    }

    /**
     * Hands QQ's answer (request 10103) to the SDK, which calls this share's listener. Does nothing
     * before share().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqListener != null && 10103 == requestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            listener.onComplete();
        }

        @Override
        public void onError(UiError uiError) {
            listener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }

    }

    public static class QQShareContent extends ShareContent {
        private String appName;
        private String summary;
        private String imageUrl;
        private String targetUrl;
        private String musicUrl;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        public String toString() {
            return "ShareParams{"
                    + "title='" + title + '\''
                    + ", summary='" + summary + '\''
                    + ", imageUrl='" + imageUrl + '\''
                    + ", targetUrl='" + targetUrl + '\''
                    + ", musicUrl='" + musicUrl + '\''
                    + ", appName='" + appName + '\''
                    + '}';
        }
    }

}
