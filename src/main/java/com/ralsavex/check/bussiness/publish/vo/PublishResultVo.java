/*
 * Describes the server's answer to a publish request: a result code, a tip, created ids, a jump
 * URL and optional alert payloads. Each boolean check compares the code with one fixed string, so
 * a caller picks the matching branch and then reads the related alert object.
 */
package com.ralsavex.check.bussiness.publish.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;

@Keep
public class PublishResultVo {
    /**
     * 0  普通失败   -1
     * 2  未认证    -2
     * 3  保证金不足  -3
     * 4  保证金调整  -4
     * 5  需显示弹窗  -5
     * 6  没有匹配的求购  -6
     *
     * 售卖失败时返回的信息
     */
    @SerializedName(alternate = {"editCode", "onCode", "code"}, value = "publishedCode")
    private String publishedCode;

    /**
     * Read from the JSON key "publishedTip" or "tip"; under Gson, if both keys appear, the one
     * that comes later in the JSON wins, as with the alternates of publishedCode.
     */
    @SerializedName(alternate = "tip", value = "publishedTip")
    private String publishedTip;

    /**
     * Read from the JSON key "buyDemandId", not "begBuyId".
     */
    @SerializedName("buyDemandId")
    private String begBuyId;

    private String infoId;
    private String jumpUrl;
    private String orderId;

    /**
     * 一下为售卖失败时返回的数据，可能为null
     */
    private UserPunishVo alertWinInfo;

    private DepositNotEnoughAlertInfoVo bDepositNotEnoughAlertWinInfo;

    private DialogInfo dialogInfo;

    public String getPublishedCode() {
        return publishedCode;
    }

    /**
     * Each check is an exact string match, here "-1" only. A null or unknown code, for example "0"
     * or "1", makes all six checks return false, so none of them signals success.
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
