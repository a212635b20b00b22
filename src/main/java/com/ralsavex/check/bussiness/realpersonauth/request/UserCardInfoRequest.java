/*
 * Looks up the card information tied to an agreement through getuserauthcardinfo, with the reply
 * typed as UserCardInfoVo.
 */
package com.ralsavex.check.bussiness.realpersonauth.request;

import com.ralsavex.check.bussiness.realpersonauth.vo.UserCardInfoVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class UserCardInfoRequest extends ITypeableRequestDefiner<UserCardInfoVo> {


    @Override
    public String url() {
        return AppConfig.transferBase + "getuserauthcardinfo";
    }

    /**
     * The key is lower-case agreementno, unlike the agreementNo used by the callback and error
     * requests.
     */
    public UserCardInfoRequest setAgreementNo(String agreementNo) {
        if (null != entity) {
            entity.addBody("agreementno", agreementNo);
        }
        return this;
    }

}
