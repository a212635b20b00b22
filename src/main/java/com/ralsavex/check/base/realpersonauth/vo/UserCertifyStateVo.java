/*
 * Holds the server's certification state, its message and the dialog data to show when
 * certification is needed.
 */
package com.ralsavex.check.base.realpersonauth.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;

@Keep
public class UserCertifyStateVo {

    private String msg;
    private String isNeedCertify;
    private UserPunishVo alertWinInfo;

    public String getMsg() {
        return msg;
    }

    /**
     * Only the exact string "1" means certification is needed; null, "0" or any other value gives
     * false.
     */
    public boolean needCertify() {
        return "1".equals(isNeedCertify);
    }

    public UserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }
}
