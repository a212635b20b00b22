/*
 * Read-only result. isSuccess is false unless set, and alertWinInfo is null unless an alert came
 * with it, so callers check both.
 */
package com.ralsavex.check.bussiness.ugc.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;

/**
 * Result of creating or updating a UGC post. A failed result may carry the punishment alert to show.
 */
@Keep
public class UGCPublishResultVo {
    private boolean isSuccess;
    private UserPunishVo alertWinInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

    public UserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }
}
