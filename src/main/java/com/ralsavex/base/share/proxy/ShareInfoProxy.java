/*
 * Holds the content and options for one share action and turns them into the parameter object a
 * platform handler expects. The caller sets the platform and content, may call appendSourceTag to
 * tag the URL with the sharing channel, then calls buildShareParams. buildShareParams switches on
 * the platform to a builder for WeChat session or timeline, Weibo, QQ Zone or QQ, and returns null
 * for any other platform. Every builder reads from the shared ShareContent, so the content must be
 * complete before building. The nested beans carry data for particular kinds of share, each with
 * its own check of required fields.
 */
package com.ralsavex.base.share.proxy;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dortefen.lego.utils.StringUtil;
import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.helper.UrlParamUtils;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.share.framework.QZoneShareHandler;
import com.ralsavex.base.share.framework.QQShareHandler;
import com.ralsavex.base.share.framework.ShareHandler;
import com.ralsavex.base.share.framework.SinaWeiboShareHandler;
import com.ralsavex.base.share.framework.WxShare;
import com.ralsavex.base.share.framework.vo.MiniAppShareVo;
import com.ralsavex.base.share.framework.vo.ShareParamVo;
import com.ralsavex.base.share.framework.vo.ShareStateVo;
import com.ralsavex.base.share.model.ShareContent;
import com.ralsavex.base.share.model.SharePlatform;
import com.ralsavex.base.share.vo.ShareInfoBean;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分享信息代理，负责将数据转换为分享所需的数据结构
 */

public class ShareInfoProxy {

    /**
     * 用于分享的内容
     */
    public ShareContent content = new ShareContent();

    /**
     * 分享的平台
     */
    private SharePlatform platform;

    /**
     * 分享的信息数据结构，用于接收分享所需的数据
     */
    @Keep
    private ShareInfoBean shareInfo;

    /**
     * 分享前置条件
     */
    private ShareStateVo shareCondition;

    /**
     * 分享参数
     */
    private ShareParamVo shareParam;

    /**
     * 微信分享专用
     */
    private String wechatZonePic;

    /**
     * When non-null it is passed to the WeChat params as the send type; the other builders do not
     * read it.
     */
    private String fromTag;

    public String getActivityId() {
        return activityId;
    }

    private String activityId;

    public String getUser() {
        return user;
    }

    private String user;

    /**
     * 是否显示分享的Title
     */
    private boolean showTitle = true;
    /**
     * 是否显示分享的内容
     */
    private boolean showContent = true;

    private String successToast;
    /**
     * 是否能够分享
     */
    private boolean enabled = true;


    public boolean autoClose;
    /**
     * Explicit mini program target; buildWeixinParams prefers it over shareParam's mini program
     * fields when its app id and path are both non-empty.
     */
    private MiniAppShareVo miniAppShare;

    /**
     * New instances start with a fixed default title and share type 1, so a title is present even
     * if the caller sets none.
     */
    public ShareInfoProxy() {
        content.setTitle("转转");
        content.setmShareType(1);
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public String getWechatZonePic() {
        return wechatZonePic;
    }

    public ShareParamVo getShareParam() {
        return shareParam;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSuccessToast() {
        return successToast;
    }

    /**
     * With no precondition set, sharing is allowed; otherwise the precondition's enabled flag
     * decides.
     */
    public boolean isShareable() {
        return shareCondition == null || shareCondition.isEnabled();
    }

    public void setPlatform(final SharePlatform platform) {
        this.platform = platform;
    }

    /**
     * The prefix is the same fixed string the constructor uses as the default title.
     */
    public void setTitleWithPrefix(String title, boolean addPrefix) {
        if (addPrefix) {
            title = "转转" + title;
        }
        content.setTitle(title);
    }

    public String getTitle() {
        return content.getTitle();
    }

    public String getContent() {
        return content.getText();
    }

    public void setImagePath(String imagePath) {
        content.setImagePath(imagePath);
    }

    public String getUrl() {
        return content.getUrl();
    }

    public void setUrl(String url) {
        content.setUrl(url);
    }

    /**
     * 给URL地址追加分享来源渠道参数
     */
    public void appendSourceTag() {
        String url = getUrl();
        // Skips empty URLs and any URL that already contains zzfrom, so calling this twice adds
        // the parameter only once.
        if (!TextUtils.isEmpty(url) && !url.contains("zzfrom")) {
            // Platforms without a case keep this timeline tag. For example, a QQ share of an
            // untagged URL appends zzfrom=QQ through UrlParamUtils.
            String fromTag = "WXTimeline";
            // The platform must be set first, because a switch on a null enum throws
            // NullPointerException.
            switch (getPlatform()) {
                case WEIXIN_ZONE:
                    fromTag = "WXTimeline";
                    break;
                case WEIXIN:
                    fromTag = "WXSession";
                    break;
                case SINA_WEIBO:
                    fromTag = "Weibo";
                    break;
                case Q_ZONE:
                    fromTag = "QQZone";
                    break;
                case QQ:
                    fromTag = "QQ";
                    break;
                default:
                    break;
            }
            setUrl(UrlParamUtils.appendParam(url,"zzfrom=" + fromTag));
        }
    }

    public SharePlatform getPlatform() {
        return this.platform;
    }

    public ShareHandler.ShareParams buildShareParams() {
        // Has the same non-null platform precondition; any platform without a case falls through
        // to return null, which callers must handle.
        switch (platform) {
            case WEIXIN_ZONE:
                return buildWeixinParams(true);
            case WEIXIN:
                return buildWeixinParams(false);
            case SINA_WEIBO:
                return buildWeiboParams();
            case Q_ZONE:
                return buildQzoneParams();
            case QQ:
                return buildQQParams();
            default:
                break;
        }
        return null;
    }

    /**
     * Copies only the title and text. The WeChat and QZone builders call this, while the QQ and
     * Weibo builders set their own fields.
     */
    public void fillCommonFields(ShareHandler.ShareParams target) {
        target.setTitle(content.getTitle());
        target.setText(content.getText());
    }

    public ShareHandler.ShareParams buildWeixinParams(boolean isWeixinZone) {
        WxShare.WxShareData weixinParams = new WxShare.WxShareData();
        fillCommonFields(weixinParams);
        // The image URL must be set before the mini program fields, because the shareParam branch
        // reuses weixinParams.getImageUrl() as the mini program picture.
        if (StringUtil.isNotEmpty(content.getImageUrl())) {
            weixinParams.setImageUrl(content.getImageUrl());
        }

        //分享给小程序
        if (miniAppShare != null && isValidMiniApp(miniAppShare)) {
            weixinParams.setShareFields(true, false, miniAppShare.getAppId(),
                    miniAppShare.getPath(), miniAppShare.getTitle(),
                    miniAppShare.getContent(), miniAppShare.getPic());
        } else if (shareParam != null) {
            // Fallback used when there is no valid miniAppShare. The WeChat and mini-app flags
            // come from shareParam, and when both sources are absent no mini program fields are
            // set.
            weixinParams.setShareFields(shareParam.isWxMiniApp(), shareParam.isWzMiniApp(), shareParam.getMiniAppId(),
                    shareParam.getMiniPath(), shareParam.getMiniAppTitle(),
                    shareParam.getMiniAppContent(), weixinParams.getImageUrl());
        }
        if (fromTag != null) {
            weixinParams.setSendType(fromTag);
        }
        // Share type 1 targets the timeline and 0 targets a chat session.
        if (isWeixinZone) {
            weixinParams.setShareType(1);
        } else {
            weixinParams.setShareType(0);
        }

        if (StringUtil.isNotEmpty(content.getUrl())) {
            weixinParams.setUrl(content.getUrl());
        }
        if (StringUtil.isNotEmpty(content.getImagePath())) {
            weixinParams.setImagePath(content.getImagePath());
        }
        return weixinParams;
    }

    /**
     * Only the app id and path are required; title, content and picture may be empty.
     */
    private boolean isValidMiniApp(MiniAppShareVo vo) {
        if (StringUtil.isEmpty(vo.getAppId())) {
            return false;
        }
        if (StringUtil.isEmpty(vo.getPath())) {
            return false;
        }
        return true;
    }

    private SinaWeiboShareHandler.ShortUrlShareData buildWeiboParams() {
        SinaWeiboShareHandler.ShortUrlShareData weiboParams = new SinaWeiboShareHandler.ShortUrlShareData();

        String topic = "#买卖闲置，常来转转#";
        // The format is the topic, the text, a space, then the URL.
        String defaultContent = topic + content.getText() + " " + content.getUrl() + "";
        // Text over 120 characters is cut to its first 118 and followed by "... " and the URL. For
        // a 150-character text, characters 118 to 149 are dropped.
        String weiboContent = content.getText().length() > MAX_WEIBO_CONTENT_LENGTH
                ? topic + content.getText().substring(0, MAX_WEIBO_CONTENT_LENGTH - 2)
                + "... " + content.getUrl() + ""
                : defaultContent;
        weiboParams.setText(weiboContent);
        // Location is sent only when latitude and longitude both differ from -1.
        if (content.getLatitude() != -1 && content.getLongitude() != -1) {
            weiboParams.setLatitude(content.getLatitude());
            weiboParams.setLongitude(content.getLongitude());
        }
        if (content.getImageUrl() != null) {
            String imgUrl = content.getImageUrl();
            if (imgUrl.startsWith("https://")) {
                imgUrl = imgUrl.replace("https://", "http://");
            }
            int index = imgUrl.indexOf("?");
            if (index >= 0) {
                imgUrl = imgUrl.substring(0, index);
                weiboParams.setImageUrl(imgUrl);
            } else {
                weiboParams.setImageUrl(imgUrl);
            }
        }
        return weiboParams;
    }

    private ShareHandler.ShareParams buildQzoneParams() {
        QZoneShareHandler.QZoneShareParams qzoneParams = new QZoneShareHandler.QZoneShareParams();

        fillCommonFields(qzoneParams);
        // The text is sent both as the common text and as the QZone summary.
        qzoneParams.setSummary(content.getText());
        qzoneParams.setTargetUrl(content.getUrl());
        qzoneParams.setSiteUrl(content.getSiteUrl());
        qzoneParams.setImageUrl(content.getImageUrl());
        qzoneParams.setAppName(AppUtils.getAppProvider().getAppName());

        return qzoneParams;
    }

    private ShareHandler.ShareParams buildQQParams() {
        QQShareHandler.QQShareParams qqParams = new QQShareHandler.QQShareParams();

        qqParams.setTitle(content.getTitle());
        qqParams.setSummary(content.getText());
        qqParams.setTargetUrl(content.getUrl());
        // Image and music URLs are set only when present; the title, summary and target URL are
        // always copied, even when null.
        if (content.getImageUrl() != null) {
            qqParams.setImageUrl(content.getImageUrl());
        }
        if (content.getmMusicUrl() != null) {
            qqParams.setMusicUrl(content.getmMusicUrl());
        }

        qqParams.setAppName(AppUtils.getAppProvider().getAppName());
        return qqParams;
    }

    /**
     * Held weakly so this proxy does not keep the activity alive; get() can return null after the
     * activity is collected.
     */
    private WeakReference<BaseActivity> activityRef;

    public WeakReference<BaseActivity> getActivityRef() {
        return activityRef;
    }


    /**
     * Declared static, so it can be created without a proxy instance, unlike the other beans
     * below.
     */
    public static class GoodsShareBean {

        /**
         * Needs at least one image plus a non-empty url, title and nowPrice; goodsId, content,
         * oriPrice and name are optional.
         */
        public boolean isValid() {
            return !(images == null || images.isEmpty()) && url != null && !url.isEmpty()
                    && title != null && !title.isEmpty() && nowPrice != null && !nowPrice.isEmpty();
        }

        public String goodsId; // 商品ID
        public String title; // 商品标题
        public String content; // 商品内容
        public String oriPrice;   // 商品原价
        public String nowPrice;
        public String name;
        public List<String> images; // 商品图片
        public String url;


        @Override
        public String toString() {
            // Unless ApiConfig.isDebug is true, toString returns an empty string.
            if (ApiConfig.isDebug) {
                return "GoodsShareBean{" +
                        "gid='" + goodsId + '\'' +
                        ", title='" + title + '\'' +
                        ", content='" + content + '\'' +
                        ", images=" + images +
                        ", nowPrice='" + nowPrice + '\'' +
                        ", oriPrice='" + oriPrice + '\'' +
                        ", name='" + name + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            } else {
                return "";
            }
        }
    }


    /**
     * Inner class, so each instance needs an enclosing ShareInfoProxy.
     */
    public class ShopShareBean {

        /**
         * Requires non-empty images, url, shopName, uid and name; count and address are optional.
         */
        public boolean isValid() {
            return !(images == null || images.isEmpty()) && url != null && !url.isEmpty()
                    && shopName != null && !shopName.isEmpty() && uid != null && !uid.isEmpty()
                    && name != null && !name.isEmpty();
        }

        public String shopName; // 店铺名称
        public String count;
        public String uid;   // 用户ID
        public String name;
        public String address;
        public List<String> images; // 店铺图片
        public String url;
    }

    public class MiniProgramShareBean {

        /**
         * Needs only url and appId; hasMiniAppInfo separately checks the mini program id, path and
         * title.
         */
        public boolean isValid() {
            return url != null && !url.isEmpty() && appId != null && !appId.isEmpty();
        }


        public boolean hasMiniAppInfo() {
            return (miniAppId != null && miniAppId.length() != 0) &&
                    (miniPath != null && miniPath.length() != 0) &&
                    (miniTitle != null && miniTitle.length() != 0);
        }
        public String channel;
        public String url;
        public String miniAppId;
        public String miniPath;
        public String miniTitle;
        public String appId;
    }


    public class CoterieShareBean {
        /**
         * Uses only null checks, so empty strings pass; the content and image fields are not
         * checked.
         */
        public boolean isValid() {
            return shareUrl != null && title != null && coterieId != null;
        }

        public String shareUrl;
        public String title;
        public String content;
        public String imageUrl;
        public String pic;
        public String coterieId;
        public String url;
        public String username;
        public String image;
    }

    public class UserShareBean {
        public boolean isValid() {
            // Every field except desc must be non-null, and empty strings are accepted.
            return title != null && userName != null && appId != null && imageUrl != null &&
                    path != null && shareUrl != null;
        }

        public String title;
        public String appId;
        public String imageUrl;
        public String desc;
        public String shareUrl;
        public String path;
        public String userName;

    }

    public int shareMode;
    public GoodsShareBean goodsShare;
    public ShopShareBean shopShare;
    public MiniProgramShareBean miniProgramShare;
    public CoterieShareBean coterieShare;
    public UserShareBean userShare;
    // 分享微博使用字段
    private static final int MAX_WEIBO_CONTENT_LENGTH = 120;

    /**
     * Matches text wrapped in "[{" and "}]" whose first inner characters are neither '[' nor '{',
     * such as "[{name}]".
     */
    private static String urlPattern = "\\[\\{([^\\[\\{])+\\}\\]";

}
