/*
 * Collects everything for one share action and converts it into the content object a chosen
 * platform expects. Callers fill the ShareInfo (title, cleaned text, URL, image), plus optional
 * mini-app data and a platform. createPlatformContent then dispatches to one builder per platform,
 * each copying and reshaping ShareInfo fields. appendZzfrom tags the URL with a source parameter
 * for that platform, so setSharePlatform and setUrl must come first. The toast settings and a
 * weakly held Activity are carried along for code that reports the result.
 */
package com.ralsavex.check.support.share.vo;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.check.base.BaseApp;
import com.ralsavex.check.base.util.UrlParamUtils;
import com.ralsavex.check.support.share.platform.QQSharePlatform;
import com.ralsavex.check.support.share.platform.QZoneSharePlatform;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.platform.SharePlatformBase;
import com.ralsavex.check.support.share.platform.WeiboSharePlatform;
import com.ralsavex.check.support.share.platform.WeixinSharePlatform;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareController {
    private boolean enableImage = true;
    private boolean enableFallback = true;

    private ShareConfig successConfig;

    private SharePlatform sharePlatform;
    /**
     * Created fresh by newPlatformContent; it is an inner class, so each instance belongs to this
     * controller.
     */
    public PlatformContent platformContent;

    public ShareInfo shareInfo;

    public class PlatformContent {
        public String text;     //平台分享文案
        public String picture;  //平台分享图片
        public String comment;  //平台分享评论
        public String extraX;   //平台额外字段
        public String extraY;   //平台额外字段
        public String url;      //平台分享链接
        public String wechatZone;   //微信朋友圈分享图
    }

    public int shareTypeCode;

    //商品分享数据
    public static class GoodsShareBean {
        public String gid;
        public String title;
        public String content;
        public List<String> images;
        public String nowPrice;
        public String oriPrice;
        public String name;
        public String url;

        @Override
        public String toString() {
            // Outside debug builds this returns an empty string, so the fields are printed only in
            // debug builds.
            return BaseApp.debug() ? "GoodsShareBean{" +
                    "gid='" + gid + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", images=" + images +
                    ", nowPrice='" + nowPrice + '\'' +
                    ", oriPrice='" + oriPrice + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}' : "";
        }
    }

    public GoodsShareBean goodsBean;
    public boolean titleVisible;

    private String sourceTag;
    private String user;

    private ShareParamVo shareParam;
    private MiniAppShareVo miniAppShare;
    private String wechatZonePic;


    public ShareController() {
        // ShareInfo starts with a default title and share type 1, so a controller used without
        // setTitleWithPrefix still has a title.
        shareInfo = new ShareInfo();
        //默认标题
        shareInfo.setTitle("切克");
        shareInfo.setmShareType(1);
    }

    /**
     * 微信小程序分享数据
     */
    public void setMiniAppShare(MiniAppShareVo miniAppShare) {
        this.miniAppShare = miniAppShare;
    }

    public void setWechatZonePic(String wechatZonePic) {
        this.wechatZonePic = wechatZonePic;
    }

    /**
     * 分享参数，并记录详情id
     */
    public void setShareParam(ShareParamVo shareParam, String infoId) {
        // shareParam must not be null: the field is assigned first, then setInfoId throws
        // NullPointerException.
        this.shareParam = shareParam;
        shareParam.setInfoId(infoId);
    }

    public GoodsShareBean newGoodsBean() {
        goodsBean = new GoodsShareBean();
        return goodsBean;
    }

    public void setEnableImage(boolean enableImage) {
        this.enableImage = enableImage;
    }

    public void setEnableFallback(boolean enableFallback) {
        this.enableFallback = enableFallback;
    }

    public boolean shouldShowToast() {
        // With no config, the toasts are shown, success with the default text.
        return successConfig == null ? true : successConfig.isShowToast();
    }

    public String getSuccessToast() {
        // Same fallback as ShareConfig's own default, used when no config has been set.
        return successConfig == null ? "分享成功" : successConfig.getSuccessToast();
    }

    public ShareController setSuccessConfig(ShareConfig successConfig) {
        this.successConfig = successConfig;
        return this;
    }

    /**
     * Held weakly so the controller does not keep a finished Activity alive; getActivity hands
     * back the reference, which is null if never set and may have been cleared.
     */
    private WeakReference<Activity> activityRef;

    public PlatformContent newPlatformContent() {
        platformContent = new PlatformContent();
        return platformContent;
    }

    public void setSharePlatform(SharePlatform platform) {
        sharePlatform = platform;
    }

    public void setTitleWithPrefix(String shareTitle, boolean withPrefix) {
        // For example, withPrefix true and "abc" give "切克abc", the same word used as the default
        // title.
        String title = withPrefix ? "切克" + shareTitle : shareTitle;
        shareInfo.setTitle(title);
    }

    // 去掉形如 [{...}] 的片段
    private static String CONTENT_CLEAN_PATTERN = "\\[\\{([^\\[\\{])+\\}\\]";

    public void setContent(String shareContent) {
        // After cleaning, null becomes an empty string, so text set through here is never null,
        // which the length check in createWeiboContent needs.
        shareContent = cleanContent(shareContent);
        shareInfo.setText(shareContent == null ? "" : shareContent);
    }

    private static String cleanContent(String shareContent) {
        // Input that DeviceInfoUtils.isEmpty treats as empty returns null.
        if (DeviceInfoUtils.isEmpty(shareContent)) {
            return null;
        }
        // Splitting on the pattern and joining the pieces drops each match: "hi[{1}]there" gives
        // "hithere", and a string that is one whole match gives "".
        String[] tempTextArray = shareContent.split(CONTENT_CLEAN_PATTERN);
        StringBuilder builder = new StringBuilder();
        for (String text : tempTextArray) {
            builder.append(text);
        }
        return builder.toString();
    }

    public void setImageUrl(String url) {
        shareInfo.setImageUrl(url);
    }

    public void setLogParam(String param) {
        shareInfo.setLogParam(param);
    }

    public void setJsCallback(String jsCallback) {
        shareInfo.setJsCallback(jsCallback);
    }

    public String getUrl() {
        return shareInfo.getUrl();
    }

    public void setUrl(String url) {
        shareInfo.setUrl(url);
    }

    public void appendZzfrom() {
        String url = getUrl();
        // Skips when the URL is empty or already holds "zzfrom" anywhere, so repeated calls add it
        // once; a null platform makes the switch throw NullPointerException.
        if (!TextUtils.isEmpty(url) && !url.contains("zzfrom")) {
            // Platforms without a case keep this WXTimeline default.
            String param = "WXTimeline";
            switch (getSharePlatform()) {
                case WEIXIN_ZONE:
                    param = "WXTimeline";
                    break;
                case WEIXIN:
                    param = "WXSession";
                    break;
                case SINA_WEIBO:
                    param = "Weibo";
                    break;
                case Q_ZONE:
                    param = "QQZone";
                    break;
                case QQ:
                    param = "QQ";
                    break;
                default:
                    break;
            }
            setUrl(UrlParamUtils.appendParamIfAbsent(url, "zzfrom=" + param));
        }
    }

    public SharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public SharePlatformBase.ShareContent createPlatformContent() {
        // A null platform throws here; a platform without a builder returns null, which callers
        // must handle.
        switch (sharePlatform) {
            case WEIXIN_ZONE:
                return createWeixinContent(true);
            case WEIXIN:
                return createWeixinContent(false);
            case SINA_WEIBO:
                return createWeiboContent();
            case Q_ZONE:
                return createQZoneContent();
            case QQ:
                return createQQContent();
            default:
                return null;
        }
    }

    public void fillPlatformContent(SharePlatformBase.ShareContent platformContent) {
        // Copies only title and text; each builder adds its own fields.
        platformContent.setTitle(shareInfo.getTitle());
        platformContent.setText(shareInfo.getText());
    }

    public SharePlatformBase.ShareContent createWeixinContent(boolean zone) {
        WeixinSharePlatform.WeixinShareContent content = new WeixinSharePlatform.WeixinShareContent();
        fillPlatformContent(content);

        if (!DeviceInfoUtils.isBlank(shareInfo.getImageUrl())) {
            content.setImageUrl(shareInfo.getImageUrl());
        }

        // Mini-app data from miniAppShare wins when its appId and path are non-empty, and it
        // supplies its own picture; otherwise shareParam is used with the image URL already set on
        // content.
        if (miniAppShare != null && isMiniAppValid(miniAppShare)) {
            content.setParams(true, false, miniAppShare.getAppId(), miniAppShare.getPath(), miniAppShare.getTitle(), miniAppShare.getContent(), miniAppShare.getPic());
        } else if (shareParam != null) {
            content.setParams(shareParam.isWxMiniApp(), shareParam.isWzMiniApp(),
                    shareParam.getMiniAppId(), shareParam.getMiniPath(), shareParam.getMiniAppTitle(), shareParam.getMiniAppContent(), content.getImageUrl());
        }


        // 1 朋友圈，0 会话
        if (zone) {
            content.setShareMode(1);
        } else {
            content.setShareMode(0);
        }

        // URL and local image path are copied only when non-blank, leaving the content's defaults
        // otherwise.
        if (!DeviceInfoUtils.isBlank(shareInfo.getUrl())) {
            content.setUrl(shareInfo.getUrl());
        }

        if (!DeviceInfoUtils.isBlank(shareInfo.getImagePath())) {
            content.setImagePath(shareInfo.getImagePath());
        }
        return content;
    }

    private boolean isMiniAppValid(MiniAppShareVo miniAppShare) {
        return !DeviceInfoUtils.isEmpty(miniAppShare.getAppId()) && !DeviceInfoUtils.isEmpty(miniAppShare.getPath());
    }

    private WeiboSharePlatform.WeiboShareContent createWeiboContent() {
        WeiboSharePlatform.WeiboShareContent content = new WeiboSharePlatform.WeiboShareContent();
        // Weibo gets one combined string of tag, text and URL rather than title plus text; getText
        // must be non-null, which setContent guarantees.
        String share2Weibo = "#切克—-验过的，放心潮#"
                + shareInfo.getText() + " " + shareInfo.getUrl();
        // Long text is cut to keep the post bounded: 150 characters of text keep the first 118,
        // followed by "... " and the URL.
        if (shareInfo.getText().length() > 120) {
            share2Weibo = "#切克—-验过的，放心潮#"
                    + shareInfo.getText().substring(0, 118)
                    + "... " + shareInfo.getUrl();
        }

        content.setText(share2Weibo);

        // -1 is ShareInfo's default for both coordinates, so they are copied only when both were
        // set.
        if (shareInfo.getLatitude() != -1 && shareInfo.getLongitude() != -1) {
            content.setLatitude(shareInfo.getLatitude());
            content.setLongitude(shareInfo.getLongitude());
        }
        if (shareInfo.getImageUrl() != null) {
            String imageUrl = shareInfo.getImageUrl();
            if (imageUrl.startsWith("https://")) {
                imageUrl = imageUrl.replace("https://", "http://");
            }

            // 去掉查询参数
            int index = imageUrl.indexOf("?");
            if (index >= 0) {
                String shareImgUrl = imageUrl.substring(0, index);
                content.setImageUrl(shareImgUrl);
            } else {
                content.setImageUrl(imageUrl);
            }
        }

        return content;
    }

    private SharePlatformBase.ShareContent createQZoneContent() {
        QZoneSharePlatform.QZoneShareContent content = new QZoneSharePlatform.QZoneShareContent();
        fillPlatformContent(content);
        content.setSummary(shareInfo.getText());
        content.setTargetUrl(shareInfo.getUrl());
        // siteUrl equals the URL unless setSiteUrl was called after setUrl; the image URL is
        // copied even when null.
        content.setSiteUrl(shareInfo.getSiteUrl());
        content.setImageUrl(shareInfo.getImageUrl());
        content.setAppName(AppUtils.getAppProvider().getAppName());
        return content;
    }

    private SharePlatformBase.ShareContent createQQContent() {
        QQSharePlatform.QQShareContent content = new QQSharePlatform.QQShareContent();

        // Sets the title directly instead of via fillPlatformContent; image and music URLs are
        // copied only when non-null.
        content.setTitle(shareInfo.getTitle());
        content.setSummary(shareInfo.getText());
        content.setTargetUrl(shareInfo.getUrl());
        if (shareInfo.getImageUrl() != null) {
            content.setImageUrl(shareInfo.getImageUrl());
        }
        if (shareInfo.getmMusicUrl() != null) {
            content.setMusicUrl(shareInfo.getmMusicUrl());
        }
        content.setAppName(AppUtils.getAppProvider().getAppName());

        return content;
    }

    public WeakReference<Activity> getActivity() {
        return activityRef;
    }

    public void setActivity(Activity activity) {
        this.activityRef = activity == null ? null : new WeakReference<Activity>(activity);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getUser() {
        return user;
    }
}
