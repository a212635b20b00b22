// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk), which is not served on any
// public repository (the served io.github.sinaweibosdk has another API). Only the members the app calls.
// There is no Weibo app here: authorize() answers with the values a test put in
// SsoHandler.authValues, else with a WeiboException "Weibo is not installed".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    /** Authorization answer for the next authorize(), set by tests. */
    public static Bundle authValues;

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        if (authValues != null) {
            listener.onComplete(authValues);
        } else {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    public WeiboAuthListener getWeiboAuthListener() {
        return listener;
    }

    /**
     * Empty in this stub, because authorize answers at once. The Weibo SDK completes single
     * sign-on here from the result returned by Weibo's activity and then calls the stored
     * listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
