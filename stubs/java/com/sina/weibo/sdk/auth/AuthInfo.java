// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk), which is not served on any
// public repository (the served io.github.sinaweibosdk has another API). Only the members the app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
