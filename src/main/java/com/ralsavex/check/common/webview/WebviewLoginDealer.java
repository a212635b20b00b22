/*
 * Turns a routed success call into a success or failure call on the registered listener, based on
 * the LoginTypeInfoVo stored under the key vo.
 */
package com.ralsavex.check.common.webview;

import android.support.annotation.Keep;

import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.bean.ApiReq;

/**
 * 描述： 处理跳转到登录页的结果
 */

public class WebviewLoginDealer {
    private LoginListener loginListener;
    @Keep
    @ApiMethod(action = "success", workThread = false)
    public void onGetLoginResult(ApiReq req) {
        // A missing request, params, vo object or listener ends the call without notifying anyone.
        if (req == null || req.getParams() == null) {
            return;
        }

        LoginTypeInfoVo vo = req.getParams().getParcelable("vo");
        if (vo == null) {
            return;
        }

        if (loginListener != null) {
            if (vo.isLoginSuccess()) {
                loginListener.onLoginSuccess();
            } else {
                loginListener.onLoginFailed();
            }
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface LoginListener {
        void onLoginSuccess();
        void onLoginFailed();
    }
}
