/*
 * Carries the server time from a client-init response, exposed read-only because nothing shown
 * sets it.
 */
package com.ralsavex.check.bussiness.launch.vo;

import android.support.annotation.Keep;

/**
 * Description: 初始化客户端返回的VO类
 */
@Keep
public class ClientInitResp {

    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }
}
