// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk), which is not served on any
// public repository (the served io.github.sinaweibosdk has another API). Only the members the app calls.
// There is no Weibo app here: a sent request is only recorded (lastRequest); the Weibo answer
// comes back as an intent carrying EXTRA_ERR_CODE (and EXTRA_ERR_MSG), which
// handleWeiboResponse turns into a BaseResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    /** The last request sent, for tests. */
    public static SendMultiMessageToWeiboRequest lastRequest;

    /**
     * In this stub, context and appKey are ignored, and every call returns a new API that shares
     * the static lastRequest. The Weibo SDK builds its API for the given app key.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || handler == null) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                lastRequest = request;
                return true;
            }
        };
    }
}
