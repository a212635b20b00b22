/*
 * Reports an IM login outcome through two callbacks, and the SDK's LoginException is passed on
 * failure.
 */
package com.ralsavex.check.bussiness.message.core.listener;

import com.ralsavex.im.sdk.core.proxy.LoginProxy;

/**
 * Hears the result of one IM login attempt.
 */
public interface LoginStateListener {

    void onLoginSuccess();

    void onLoginFailed(LoginProxy.LoginException e);
}
