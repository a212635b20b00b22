/*
 * Builds the request that reports the outcome of a real-person auth to getsdkuserauthcallbacktext
 * under AppConfig.transferBase, with the reply typed as UserAuthCallbackVo. Each setter writes one
 * body field and returns this, so the fields can be chained in any order before sending. The
 * fields cover the result (isSuccess, liveRate, similarity, code, desc, reason), identifiers
 * (strategyid, agreementNo, sourcecode) and a sign value.
 */
package com.ralsavex.check.bussiness.realpersonauth.request;

import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthCallbackVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class AuthCallbackRequest extends ITypeableRequestDefiner<UserAuthCallbackVo> {


    @Override
    public String url() {
        return AppConfig.transferBase + "getsdkuserauthcallbacktext";
    }

    /**
     * Every setter skips the write when entity is null, so that field is quietly left out rather
     * than failing. Calling a setter twice passes the same key to addBody again.
     */
    public AuthCallbackRequest setStrategyId(String strategyId) {
        if (null != entity) {
            entity.addBody("strategyid", strategyId);
        }
        return this;
    }

    public AuthCallbackRequest setIsSuccess(String isSuccess) {
        if (null != entity) {
            entity.addBody("isSuccess", isSuccess);
        }
        return this;
    }

    /**
     * isSuccess, liveRate and similarity are all sent as strings, so the caller has to format the
     * numeric or boolean results before setting them.
     */
    public AuthCallbackRequest setLiveRate(String liveRate) {
        if (null != entity) {
            entity.addBody("liveRate", liveRate);
        }
        return this;
    }

    public AuthCallbackRequest setSimilarity(String similarity) {
        if (null != entity) {
            entity.addBody("similarity", similarity);
        }
        return this;
    }

    public AuthCallbackRequest setDomain(String domain) {
        if (null != entity) {
            entity.addBody("domain", domain);
        }
        return this;
    }

    public AuthCallbackRequest setCode(String code) {
        if (null != entity) {
            entity.addBody("code", code);
        }
        return this;
    }

    public AuthCallbackRequest setAgreementNo(String agreementNo) {
        if (null != entity) {
            entity.addBody("agreementNo", agreementNo);
        }
        return this;
    }


    /**
     * Key spelling is mixed within this request: sourcecode and strategyid are lower-case, while
     * agreementNo and isSuccess keep camelCase. Copy keys exactly when adding fields.
     */
    public AuthCallbackRequest setSourceCode(String sourceCode) {
        if (null != entity) {
            entity.addBody("sourcecode", sourceCode);
        }
        return this;
    }


    public AuthCallbackRequest setDesc(String desc) {
        if (null != entity) {
            entity.addBody("desc", desc);
        }
        return this;
    }


    public AuthCallbackRequest setReason(String reason) {
        if (null != entity) {
            entity.addBody("reason", reason);
        }
        return this;
    }

    public AuthCallbackRequest setSign(String sign) {
        if (null != entity) {
            entity.addBody("sign", sign);
        }
        return this;
    }


}
