/*
 * Holds a user's certification state: a message, a certification flag and alert window data.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.support.ui.dialog.punish.CheckUserPunishVo;

/**
 * Description : 用户认证信息
 */
@Keep
public class UserCertifyStateVo {

    private String msg;

    private String isNeedCertify;

    private CheckUserPunishVo alertWinInfo;

    public String getMsg() {
        return msg;
    }

    /**
     * Only the exact string "1" means certification is needed; null or any other value gives
     * false.
     */
    public boolean needCertify() {
        return "1".equals(isNeedCertify);
    }

    public CheckUserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }


}
