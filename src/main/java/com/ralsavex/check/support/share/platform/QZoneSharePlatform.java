/*
 * Posts a link to Qzone through the Tencent SDK in the same way as the QQ platform. share checks
 * that it got a QZoneShareContent, packs title, summary, target URL, site, app name and image into
 * a Bundle, starts the SDK's Qzone share and reports onFinish at once. The real outcome comes back
 * only when the host activity forwards its result to onActivityResult, which hands it to the SDK
 * with the relay built by the latest share. The relay then calls onComplete, onError with the
 * SDK's message, or onCancel on the base listener, which must be set before share.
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

import java.util.ArrayList;

/**
 * QQ空间分享平台
 */
public class QZoneSharePlatform extends SharePlatformBase {

    private Tencent tencent;
    private QzoneShareListener qzoneListener;

    public QZoneSharePlatform(Context appContext) {
        super(appContext);
        // Built once per platform object from the application context and reused for every Qzone
        // share.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getAppContext());
    }

    @Override
    public void share(Activity activity, ShareContent shareContent) {
        // Missing or wrong content is reported as an error and nothing is sent; the listener is
        // dereferenced here, so it must be set first.
        if (shareContent == null || !(shareContent instanceof QZoneShareContent)) {
            listener.onError("参数错误");
            return;
        }
        QZoneShareContent c = (QZoneShareContent) shareContent;
        qzoneListener = new QzoneShareListener();
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", c.getTitle());
        params.putString("summary", c.getSummary());
        params.putString("targetUrl", c.getTargetUrl());
        params.putString("site", c.getSiteUrl());
        params.putString("appName", c.getAppName());
        // Unlike the QQ path, the image goes in as a one-element string list; a null image URL
        // still yields a list holding one null.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(c.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        LegoLog.error(null, "share", "QzoneShare:" + c.toString());
        tencent.shareToQzone(activity, params, qzoneListener);
        // Fires right after the request is handed over, before the user has finished in the other
        // app.
        listener.onFinish();
    }

    /**
     * Hands QQ's answer (request 10104) to the SDK, which calls this share's listener. Does nothing
     * before share().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qzoneListener != null && 10104 == requestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener);
        }
    }

    private class QzoneShareListener implements IUiListener {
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

    /**
     * Adds siteUrl, the one field the QQ content lacks, which share sends under the site key.
     */
    public static class QZoneShareContent extends ShareContent {
        private String appName;
        private String summary;
        private String imageUrl;
        private String targetUrl;
        private String siteUrl;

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
            return "ShareParams{"
                    + "title='" + title + '\''
                    + ", summary='" + summary + '\''
                    + ", imageUrl='" + imageUrl + '\''
                    + ", targetUrl='" + targetUrl + '\''
                    + ", siteUrl='" + siteUrl + '\''
                    + ", appName='" + appName + '\''
                    + '}';
        }
    }

}
