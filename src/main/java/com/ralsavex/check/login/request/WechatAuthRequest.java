/*
 * Defines the wechatauth request: the URL is the shared API base plus the endpoint, and setCode
 * puts the WeChat authorization code into the body when an entity exists.
 */
package com.ralsavex.check.login.request;

import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 接口地址：zzgbaselogic/wechatauth
 * 业务描述：微信授权
 */
public class WechatAuthRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/wechatauth";
    }
    
    /**
     * 设置微信的授权码
     */
    public WechatAuthRequest setCode(final String code) {
        if (entity != null) {
            entity.addBody("code", code);
        }
        return this;
    }
}
