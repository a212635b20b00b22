package com.ralsavex.check.bussiness.ugc.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.dialog.punish.CheckUserPunishVo;

/**
 * Result of creating or updating a UGC post. A failed result may carry the punishment alert to show.
 */
@Keep
public class UGCPublishResultVo {
    private boolean isSuccess;
    private CheckUserPunishVo alertWinInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

    public CheckUserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }
}
