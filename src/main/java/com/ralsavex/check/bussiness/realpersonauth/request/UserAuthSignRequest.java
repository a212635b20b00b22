/*
 * Asks getsdkuserauthsign for a signature for an auth attempt, sending the strategy id, source
 * code and the person's name and card id. The reply is typed as UserAuthSignVo. Setters chain and
 * write nothing when entity is null.
 */
package com.ralsavex.check.bussiness.realpersonauth.request;

import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthSignVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class UserAuthSignRequest extends ITypeableRequestDefiner<UserAuthSignVo> {


    @Override
    public String url() {
        return AppConfig.transferBase + "getsdkuserauthsign";
    }

    public UserAuthSignRequest setStrategyId(String strategyId) {
        if (null != entity) {
            entity.addBody("strategyid", strategyId);
        }
        return this;
    }

    public UserAuthSignRequest setSourceCode(String sourceCode) {
        if (null != entity) {
            entity.addBody("sourcecode", sourceCode);
        }
        return this;
    }

    public UserAuthSignRequest setName(String name) {
        if (null != entity) {
            entity.addBody("name", name);
        }
        return this;
    }

    /**
     * The body key is lower-case cardid, matching strategyid and sourcecode rather than the
     * camelCase method name. The card number goes into the body as a plain string.
     */
    public UserAuthSignRequest setCardId(String cardId) {
        if (null != entity) {
            entity.addBody("cardid", cardId);
        }
        return this;
    }
}
