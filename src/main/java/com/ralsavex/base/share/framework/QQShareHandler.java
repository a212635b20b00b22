/*
 * Sends a share to QQ through the Tencent SDK and passes the SDK's result to the ShareListener
 * held by the base class. share checks that the params are QQShareParams and packs them into a
 * Bundle. It then starts the SDK share and reports onStart locally and onShareStarted to the
 * remote caller. The result arrives through the host activity, which must forward its
 * onActivityResult here. That call does anything only after share has created the inner listener,
 * and only for request code 10103.
 */
package com.ralsavex.base.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.remote.ShareRemoteCaller;
import com.ralsavex.remotecaller.RemoteCallerHub;

public class QQShareHandler extends ShareHandler {

    /**
     * Created once in the constructor from the application context and reused by every share call.
     */
    private Tencent tencent;
    /**
     * Null until the first share call, and onActivityResult relies on that to ignore results that
     * come in before any share. Each share replaces it, so only the latest request's callbacks
     * reach the listener.
     */
    private QQUiListener uiListener;

    public QQShareHandler(Context appContext) {
        super(appContext);

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getAppContext());
    }

    @Override
    public void share(Activity activity, ShareParams shareParams) {
        // A null params object or one of another type is rejected before the SDK is touched.
        // listener must already be set, because it is dereferenced with no null check.
        if (shareParams == null || !(shareParams instanceof QQShareParams)) {
            listener.onError("参数错误");
            return;
        }
        QQShareParams param = (QQShareParams) shareParams;
        uiListener = new QQUiListener();
        Bundle params = new Bundle();
        // These are the Bundle keys handed to shareToQQ. The title comes through getTitle, so it
        // is cut to 200 characters.
        params.putInt("req_type", 1);
        params.putString("title", param.getTitle());
        params.putString("summary", param.getSummary());
        params.putString("imageUrl", param.getImageUrl());
        params.putString("targetUrl", param.getTargetUrl());
        params.putString("appName", param.getAppName());

        LegoLog.trace("share", "QQShare:" + param.toString());
        tencent.shareToQQ(activity, params, uiListener);
        // onStart fires once the request has been handed to the SDK, not when the user finishes.
        // The outcome comes later through QQUiListener.
        listener.onStart();
        RemoteCallerHub.getInstance().getProxy(ShareRemoteCaller.class).onShareStarted();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share request code
        if (uiListener != null && 10103 == requestCode) {
            LegoLog.trace("zz_share", "requestCode:" + requestCode + ",resultCode:" + resultCode);
            // The SDK parses the returned Intent and calls back into uiListener, which turns it
            // into onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    //分享QQ回调
    private class QQUiListener implements IUiListener {

        /**
         * The SDK's result object is ignored; only success is reported.
         */
        @Override
        public void onComplete(Object o) {
            listener.onComplete();

        }

        @Override
        public void onError(UiError uiError) {
            // Only the message text of UiError is passed on.
            listener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            listener.onCancel();

        }
    }

    /**
     * Adds the QQ-specific fields to the base title, text and url. share reads title, summary,
     * imageUrl, targetUrl and appName from it.
     */
    public static class QQShareParams extends ShareParams {

        private String imageUrl;
        private String targetUrl;
        private String musicUrl;
        private String appName;
        private String summary;

        public QQShareParams() {
        }


        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setMusicUrl(String audioUrl) {
            this.musicUrl = audioUrl;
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
            // Used by the trace log in share to record every field that was set.
            return "ShareParams{" +
                    "title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", targetUrl='" + targetUrl + '\'' +
                    ", musicUrl='" + musicUrl + '\'' +
                    ", appName='" + appName + '\'' +
                    '}';
        }
    }
}
