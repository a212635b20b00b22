/*
 * Defines the getCaptcha request. Callers chain the public setters to put type, level and mobile
 * into the body. The code length is never set by callers: send fills it from an app integer
 * resource each time, just before the base class sends.
 */
package com.ralsavex.check.login.request;

import com.ralsavex.check.login.R;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.util.device.AppUtils;

/**
 * 接口地址：zzgbaselogic/getCaptcha
 * 业务描述：获取验证码
 */
public class GetCaptchaRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/getCaptcha";
    }

    /**
     * 设置类型
     */
    public GetCaptchaRequest setType(final String type) {
        if (entity != null) {
            entity.addBody("type", type);
        }
        return this;
    }

    /**
     * 设置level参数
     */
    public GetCaptchaRequest setLevel(final String level) {
        if (entity != null) {
            entity.addBody("level", level);
        }
        return this;
    }

    /**
     * 设置验证码长度
     */
    private GetCaptchaRequest setLength(final String length) {
        if (entity != null) {
            entity.addBody("len", length);
        }
        return this;
    }

    /**
     * 设置手机号
     */
    public GetCaptchaRequest setMobile(final String mobile) {
        if (entity != null) {
            entity.addBody("mobile", mobile);
        }
        return this;
    }

    @Override
    public <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> caller) {
        // Because the resource is read at send time, the length sent always follows
        // validate_code_length; for example, a resource value of 6 adds len="6" to the body.
        int captchaLength = AppUtils.getAppProvider().getApplicationContext().getResources().getInteger(R.integer.validate_code_length);
        setLength(String.valueOf(captchaLength));
        super.send(cancellable, caller);
    }
}
