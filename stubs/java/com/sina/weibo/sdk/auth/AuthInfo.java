// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk), which is not served on any
// public repository (the served io.github.sinaweibosdk has another API). Only the members the app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
