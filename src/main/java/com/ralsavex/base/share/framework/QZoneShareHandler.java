/*
 * Sends a share to QZone through the Tencent SDK and passes the SDK's result to the base class's
 * ShareListener. share checks that the params are QZoneShareParams and builds a Bundle that also
 * carries a site URL and an image list. It then starts shareToQzone and reports onStart and
 * onShareStarted. The host activity must forward onActivityResult here, and it is acted on only
 * after share has created the callback listener and only for request code 10104.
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

import java.util.ArrayList;

public class QZoneShareHandler extends ShareHandler {

    /**
     * Created once in the constructor and reused by every share call.
     */
    private Tencent tencent;
    /**
     * Null until the first share, so results that arrive before any share are ignored. Each share
     * replaces it with a fresh listener.
     */
    private QZoneUiListener qZoneUiListener;

    public QZoneShareHandler(Context appContext) {
        super(appContext);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getAppContext());
    }

    @Override
    public void share(Activity activity, ShareParams shareParams) {
        // A null params object or one of another type is rejected through the listener, which must
        // already be set.
        if (shareParams == null || !(shareParams instanceof QZoneShareParams)) {
            listener.onError("参数错误");
            return;
        }
        QZoneShareParams param = (QZoneShareParams) shareParams;
        qZoneUiListener = new QZoneUiListener();
        Bundle params = new Bundle();
        // Title is taken through getTitle, so it is capped at 200 characters. The site key is
        // filled from getSiteUrl.
        params.putInt("req_type", 1);
        params.putString("title", param.getTitle());
        params.putString("summary", param.getSummary());
        params.putString("targetUrl", param.getTargetUrl());
        params.putString("site", param.getSiteUrl());
        params.putString("appName", param.getAppName());
        // QZone takes images as a string list, so the single imageUrl is wrapped in a one-element
        // list. If no image was set, the list holds one null entry.
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(param.getImageUrl());
        params.putStringArrayList("imageUrl", imgs);
        LegoLog.trace("share", "QzoneShare:" + param.toString());
        tencent.shareToQzone(activity, params, qZoneUiListener);
        // Reported right after the request is handed to the SDK; the outcome comes later through
        // QZoneUiListener.
        listener.onStart();
        RemoteCallerHub.getInstance().getProxy(ShareRemoteCaller.class).onShareStarted();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10104: QZone share request code
        if (qZoneUiListener != null && 10104 == requestCode) {
            LegoLog.trace("zz_share", "requestCode:" + requestCode + ",resultCode:" + resultCode);
            // The SDK decodes the returned Intent and calls qZoneUiListener, which turns it into
            // the matching ShareListener call.
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneUiListener);
        }
    }

    //分享QZone回调
    private class QZoneUiListener implements IUiListener {

        /**
         * The SDK's result object is ignored; only success is passed on.
         */
        @Override
        public void onComplete(Object o) {
            listener.onComplete();
        }

        @Override
        public void onError(UiError uiError) {
            // Only the message text of UiError is forwarded.
            listener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }

    /**
     * Adds the QZone fields to the base title, text and url. share reads title, summary,
     * targetUrl, siteUrl, appName and imageUrl from it.
     */
    public static class QZoneShareParams extends ShareParams {

        private String imageUrl;
        private String targetUrl;
        private String appName;
        private String siteUrl;
        private String summary;

        public QZoneShareParams() {
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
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
            // Used by the trace log in share.
            return "ShareParams{" +
                    "title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", targetUrl='" + targetUrl + '\'' +
                    ", siteUrl='" + siteUrl + '\'' +
                    ", appName='" + appName + '\'' +
                    '}';
        }
    }
}
