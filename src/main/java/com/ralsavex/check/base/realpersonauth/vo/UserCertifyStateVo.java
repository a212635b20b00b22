package com.ralsavex.check.base.realpersonauth.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.dialog.punish.CheckUserPunishVo;

@Keep
public class UserCertifyStateVo {

    private String msg;
    private String isNeedCertify;
    private CheckUserPunishVo alertWinInfo;

    public String getMsg() {
        return msg;
    }

    /**
     * Only the exact string "1" counts; null, "0" or "true" mean no certification.
     */
    public boolean needCertify() {
        return "1".equals(isNeedCertify);
    }

    public CheckUserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }
}
