/*
 * Request for the long-to-short link endpoint. shortenUrl puts the URL in the "url" body field,
 * first appending "zzfrom=LinkCopy" when the URL has no "zzfrom". An empty or null URL adds no
 * body. It returns this so calls can be chained.
 */
package com.ralsavex.check.support.share.request;

import android.text.TextUtils;

import com.ralsavex.check.base.util.UrlParamUtils;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 短链Request
 */
public class TinyUrlRequest extends IRequestDefinerImpl {
    /**
     * 构建转短链接口参数
     *
     * @param longUrl 转换前的长链
     */
    public TinyUrlRequest shortenUrl(String longUrl) {
        if (!TextUtils.isEmpty(longUrl)) {
            if (!longUrl.contains("zzfrom")) {
                longUrl = UrlParamUtils.appendParamIfAbsent(longUrl, "zzfrom=LinkCopy");
            }
            this.entity.addBody("url", longUrl);
        }
        return this;
    }

    @Override
    public String url() {
        return "https://app.shop.example/zz/transfer/longToTiny";
    }
}
