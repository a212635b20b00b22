package com.ralsavex.check.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ShareUrlUtil {
    /**
     * 添加zzpage参数到分享链接上
     *
     * @param originUrl 原始分享链接
     * @param pageName  业务页面名
     * @return 分享链接
     */
    public static String appendPageParam(String originUrl, String pageName) {
        // A null url gives "", and an empty pageName returns the url unchanged.
        String result = "";
        if (originUrl == null) {
            return result;
        }
        if (TextUtils.isEmpty(pageName)) {
            return originUrl;
        }
        String zzPage = "";
        // Only letter-only names are added, and only once: a url already containing "zzpage"
        // anywhere stays as it is.
        if (Pattern.matches("[a-zA-Z]*", pageName) && !originUrl.contains("zzpage")) {
            zzPage = "zzpage=" + pageName;
            result = EncodeUtil.addParam(originUrl, zzPage);
        } else {
            result = originUrl;
        }
        return result;
    }

    /**
     * Adds the page's log parameter to a share link: a "k=v" fragment as it is, a bare value as
     * logParam=value. An empty parameter leaves the url unchanged.
     */
    public static String appendLogParam(String originUrl, String logParam) {
        if (originUrl == null || TextUtils.isEmpty(logParam)) {
            return originUrl;
        }
        return EncodeUtil.addParam(originUrl, logParam.contains("=") ? logParam : "logParam=" + logParam);
    }
}
