/*
 * Defines a request for share wording, typed to ShareLinkContentVo, that posts a long URL to the
 * getmsharecommon path.
 */
package com.ralsavex.base.share.request;

import android.text.TextUtils;

import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.helper.UrlParamUtils;
import com.ralsavex.base.share.vo.ShareLinkContentVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取分享短链
 */
public class ShareLinkRequest extends ITypeableRequestDefiner<ShareLinkContentVo> {

    @Override
    public String url() {
        return ApiConfig.wxAccessId + "getmsharecommon";
    }

    public ShareLinkRequest withLongUrl(String longUrl) {
        // An empty URL adds no body field. Otherwise zzfrom=LinkCopy is appended, unless the URL
        // already contains zzfrom anywhere.
        if (TextUtils.isEmpty(longUrl)) {
            return this;
        }
        if (!longUrl.contains("zzfrom")) {
            longUrl = UrlParamUtils.appendParam(longUrl, "zzfrom=" + "LinkCopy");
        }
        if (entity != null) {
            entity.addBody("longurl", longUrl);
        }
        return this;
    }
}
