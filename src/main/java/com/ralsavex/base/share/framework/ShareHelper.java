/*
 * Logs share events through ClientLogger and tags share URLs with a zzfrom parameter that names
 * the target platform. When the ShareInfoProxy has no URL, logShare may first fill one in from its
 * mini-program, shop or goods entry. It therefore changes the proxy it is given.
 */
package com.ralsavex.base.share.framework;

import com.dortefen.lego.clientlog.ClientLogger;
import com.ralsavex.base.helper.UrlParamUtils;
import com.ralsavex.base.share.model.SharePlatform;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.util.device.AppUtils;

class ShareHelper {

    static void logShare(String group, String what, ShareInfoProxy shareInfoProxy) {
        // Without a proxy, only the group and the event name are logged.
        if (shareInfoProxy == null) {
            ClientLogger.log(AppUtils.getAppProvider().getApplicationContext(), group, what);
        }
        if (shareInfoProxy != null) {
            Boolean hasPage=!AppUtils.getToolUtils().isEmpty(shareInfoProxy.getActivityId(),false);
            Boolean hasUser=!AppUtils.getToolUtils().isEmpty(shareInfoProxy.getUser(),false);
            // content may be null, so logParam counts only when content exists and its log
            // parameter is not empty.
            Boolean hasLogParam=null==shareInfoProxy.content||AppUtils.getToolUtils().isEmpty(shareInfoProxy.content.getLogParam(),false)?false:true;
            if(AppUtils.getToolUtils().isEmpty(shareInfoProxy.getUrl(),false)){
                // later valid entries override earlier ones
                if(shareInfoProxy.miniProgramShare!=null && shareInfoProxy.miniProgramShare.isValid()){
                    shareInfoProxy.setUrl(addZzFrom(shareInfoProxy.miniProgramShare.url,shareInfoProxy.getPlatform()));
                }
                if(shareInfoProxy.shopShare!=null && shareInfoProxy.shopShare.isValid()){
                    shareInfoProxy.setUrl(addZzFrom(shareInfoProxy.shopShare.url,shareInfoProxy.getPlatform()));
                }
                if(shareInfoProxy.goodsShare!=null && shareInfoProxy.goodsShare.isValid()){
                    shareInfoProxy.setUrl(addZzFrom(shareInfoProxy.goodsShare.url,shareInfoProxy.getPlatform()));
                }
            }
            // page, user and logParam are logged as empty strings when absent, while url is logged
            // as it stands.
            ClientLogger.log(AppUtils.getAppProvider().getApplicationContext(), group, what
                    , "page", hasPage?shareInfoProxy.getActivityId():""
                    , "url", shareInfoProxy.getUrl()
                    , "user", hasUser?shareInfoProxy.getUser():""
                    , "logParam", hasLogParam?shareInfoProxy.content.getLogParam():""
            );
        }
    }

    /**
     * Returns the URL unchanged when either argument is null or when the URL already contains
     * zzfrom anywhere, so a URL is never tagged twice. Otherwise QQ, for example, appends
     * zzfrom=QQ through UrlParamUtils. A platform without a case keeps the WXTimeline default.
     */
    public static String addZzFrom(String url,SharePlatform sharePlatform){
        String zzfromVal;
        if(null==url||null==sharePlatform){
            return url;
        }
        if(!url.contains("zzfrom")) {
            zzfromVal = "WXTimeline";
            switch (sharePlatform) {
                case WEIXIN_ZONE:
                    zzfromVal = "WXTimeline";
                    break;
                case WEIXIN:
                    zzfromVal = "WXSession";
                    break;
                case SINA_WEIBO:
                    zzfromVal = "Weibo";
                    break;
                case Q_ZONE:
                    zzfromVal = "QQZone";
                    break;
                case QQ:
                    zzfromVal = "QQ";
                    break;
            }
            url = UrlParamUtils.appendParam(url, "zzfrom=" + zzfromVal);
        }
        return url;
    }
}
