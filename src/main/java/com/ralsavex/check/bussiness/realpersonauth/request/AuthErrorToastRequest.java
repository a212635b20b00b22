/*
 * Uses the same code, agreementNo, sourcecode, desc, reason and sign body keys as
 * AuthCallbackRequest, so one set of failure values can fill both requests. The reply is typed as
 * UserAuthErrorToastVo. Unlike the callback request, it sends no strategy id or live-check scores.
 */
package com.ralsavex.check.bussiness.realpersonauth.request;

import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthErrorToastVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Fetches the error message for a failed auth from getsdkuserautherrormsg, keyed by code. Setters add
 * body fields only when entity is non-null, and return this for chaining.
 */
public class AuthErrorToastRequest extends ITypeableRequestDefiner<UserAuthErrorToastVo> {


    @Override
    public String url() {
        // The endpoint name is appended straight to AppConfig.transferBase with no separator
        // added, so the base has to end in the form the path needs.
        return AppConfig.transferBase + "getsdkuserautherrormsg";
    }

    public AuthErrorToastRequest setCode(String code) {
        if (null != entity) {
            entity.addBody("code", code);
        }
        return this;
    }

    /**
     * The key here is camelCase agreementNo, while UserCardInfoRequest sends lower-case
     * agreementno. The two keys are not interchangeable.
     */
    public AuthErrorToastRequest setAgreementNo(String agreementNo) {
        if (null != entity) {
            entity.addBody("agreementNo", agreementNo);
        }
        return this;
    }


    public AuthErrorToastRequest setSourceCode(String sourceCode) {
        if (null != entity) {
            entity.addBody("sourcecode", sourceCode);
        }
        return this;
    }


    public AuthErrorToastRequest setDesc(String desc) {
        if (null != entity) {
            entity.addBody("desc", desc);
        }
        return this;
    }


    public AuthErrorToastRequest setReason(String reason) {
        if (null != entity) {
            entity.addBody("reason", reason);
        }
        return this;
    }

    /**
     * As with every setter here, a null entity drops the sign field without error.
     */
    public AuthErrorToastRequest setSign(String sign) {
        if (null != entity) {
            entity.addBody("sign", sign);
        }
        return this;
    }


}
