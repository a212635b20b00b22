/*
 * Defines the checkMobile request: the URL is the shared API base plus the endpoint path, and
 * setMobile puts the number into the body, doing nothing when there is no entity.
 */
package com.ralsavex.check.login.request;

import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 接口地址：zzgbaselogic/checkMobile
 * 业务描述：检测手机号
 */
public class CheckMobileRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/checkMobile";
    }

    /**
     * 设置手机号
     */
    public CheckMobileRequest setMobile(final String mobile) {
        if (entity != null) {
            entity.addBody("mobile", mobile);
        }
        return this;
    }
}
