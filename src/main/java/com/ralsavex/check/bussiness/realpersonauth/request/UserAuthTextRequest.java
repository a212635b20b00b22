/*
 * Fetches the text for an auth step from getsdkuserauthtext, keyed by strategy id, source code and
 * auth type. The reply is typed as UserAuthTextVo. Setters return this and add nothing when entity
 * is null.
 */
package com.ralsavex.check.bussiness.realpersonauth.request;

import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthTextVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class UserAuthTextRequest extends ITypeableRequestDefiner<UserAuthTextVo> {


    @Override
    public String url() {
        return AppConfig.transferBase + "getsdkuserauthtext";
    }

    public UserAuthTextRequest setStrategyId(String strategyId) {
        if (null != entity) {
            entity.addBody("strategyid", strategyId);
        }
        return this;
    }

    public UserAuthTextRequest setSourceCode(String sourceCode) {
        if (null != entity) {
            entity.addBody("sourcecode", sourceCode);
        }
        return this;
    }

    /**
     * The auth type is passed as a string under the lower-case key authtype.
     */
    public UserAuthTextRequest setAuthType(String authType) {
        if (null != entity) {
            entity.addBody("authtype", authType);
        }
        return this;
    }

}
