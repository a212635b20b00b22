/*
 * Result of a publish or edit call. A status code string, read under any of several JSON keys, is
 * tested by six predicates, one for each negative code the screen handles. Extra payloads carry
 * what each outcome needs, such as alert window data, a deposit alert, a dialog, an order id or a
 * matched request id.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;

@Keep
public class PublishResultVo {
    /**
     * When reading, Gson accepts publishedCode, editCode, onCode or code for this field. If more
     * than one of these keys is present, the value parsed last is kept. When writing, Gson uses
     * the key publishedCode.
     */
    @SerializedName(alternate = {"editCode", "onCode", "code"}, value = "publishedCode")
    private String publishedCode;
    @SerializedName(alternate = "tip", value = "publishedTip")
    private String publishedTip;
    private String infoId;
    private String jumpUrl;
    private UserPunishVo alertWinInfo;//弹窗信息
    private DepositNotEnoughAlertInfoVo bDepositNotEnoughAlertWinInfo;
    private DialogInfo dialogInfo;
    private String orderId;
    /**
     * Filled from the JSON key buyDemandId.
     */
    @SerializedName("buyDemandId")
    private String begBuyId;

    public String getPublishedCode() {
        return publishedCode;
    }

    /**
     * Each predicate compares the exact string: "-1" through "-6" map to fail, uncertified,
     * deposit not enough, deposit change, show alert and match failed. Any other value, such as
     * "0" or null, makes all six return false.
     */
    public boolean isFail() {
        return "-1".equals(publishedCode);
    }

    public boolean isUncertified() {
        return "-2".equals(publishedCode);
    }

    public boolean isDepositNotEnough() {
        return "-3".equals(publishedCode);
    }

    public boolean isDepositChange() {
        return "-4".equals(publishedCode);
    }

    public boolean needShowAlertDialog() {
        return "-5".equals(publishedCode);
    }

    public boolean isMatchBegBuyFailed() {
        return "-6".equals(publishedCode);
    }

    public String getInfoId() {
        return infoId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPublishedTip() {
        return publishedTip;
    }

    public UserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }

    public DepositNotEnoughAlertInfoVo getbDepositNotEnoughAlertWinInfo() {
        return bDepositNotEnoughAlertWinInfo;
    }

    public DialogInfo getDialogInfo() {
        return dialogInfo;
    }

    public String getBegBuyId() {
        return begBuyId;
    }

    public String getOrderId() {
        return orderId;
    }
}
