/*
 * Defines the verifyCaptcha request. Callers chain setters for the type, mobile number, entered
 * code and code kind, plus an xxzl_cp value; each is added to the body only when the base class
 * has an entity.
 */
package com.ralsavex.check.login.request;

import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 接口地址：zzgbaselogic/verifyCaptcha
 * 业务描述：验证验证码
 * 备注：验证验证码接口
 */
public class VerifyCaptchaRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/verifyCaptcha";
    }

    /**
     * 设置类型
     */
    public VerifyCaptchaRequest setType(final String type) {
        if (entity != null) {
            entity.addBody("type", type);
        }
        return this;
    }

    /**
     * 设置xxzl_cp
     */
    public VerifyCaptchaRequest setXxzlCp(final String xxzlCp) {
        // The value is added as given under the key xxzl_cp.
        if (entity != null) {
            entity.addBody("xxzl_cp", xxzlCp);
        }
        return this;
    }

    /**
     * 设置手机号
     */
    public VerifyCaptchaRequest setMobile(final String mobile) {
        if (entity != null) {
            entity.addBody("mobile", mobile);
        }
        return this;
    }

    /**
     * 设置CaptchaInput
     */
    public VerifyCaptchaRequest setCaptchaInput(final String captchaInput) {
        // The body keys here are captcha_input and captcha_type in snake case, while type and
        // mobile are plain, so the method names do not match the keys sent.
        if (entity != null) {
            entity.addBody("captcha_input", captchaInput);
        }
        return this;
    }

    /**
     * 设置CaptchaType
     */
    public VerifyCaptchaRequest setCaptchaType(final String captchaType) {
        if (entity != null) {
            entity.addBody("captcha_type", captchaType);
        }
        return this;
    }
}
