/*
 * Plain holder for account fields, with public fields alongside getters and setters; @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;

/**
 * 帐号vo
 */
@Keep
public class AccountVo {

    private UserPunishVo alertWinInfo;

    /**
     * Has a getter but no setter in this class.
     */
    private int userstatus;
    public String ppu;
    public String uid;
    public String nickName;
    public String headImg;
    public String gender;
    public boolean isRegister;
    public boolean isBind;
    /**
     * isNeedPay is private while isRegister and isBind are public; all three have setters named in
     * the setIsX form.
     */
    private boolean isNeedPay;

    private ActivityPopWinVo showActive;

    /**
     * The accessors for these two fields are getNeedPayMoney/setNeedPayMoney and
     * getResultPayMoney/setResultPayMoney. Anything that matches by field name must therefore use
     * payMoney and returnMoney.
     */
    private String payMoney;
    private String returnMoney;

    public int getUserstatus() {
        return userstatus;
    }

    public UserPunishVo getAlertWinInfo() {
        return alertWinInfo;
    }

    public void setAlertWinInfo(UserPunishVo alertWinInfo) {
        this.alertWinInfo = alertWinInfo;
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isNeedPay() {
        return isNeedPay;
    }

    public void setIsNeedPay(boolean needPay) {
        this.isNeedPay = needPay;
    }

    /**
     * Returns the payMoney field, which stays null until setNeedPayMoney is called.
     */
    public String getNeedPayMoney(){
            return payMoney;
    }

    public void setNeedPayMoney(String money){
        this.payMoney = money;
    }

    public String getResultPayMoney(){
        return returnMoney;
    }

    public void setResultPayMoney(String money){
        this.returnMoney = money;
    }

    public ActivityPopWinVo getShowActive() {
        return showActive;
    }

    public void setShowActive(ActivityPopWinVo popWin) {
        this.showActive = popWin;
    }

    /**
     * Lists the public identity fields and the three flags; userstatus, alertWinInfo, showActive,
     * payMoney and returnMoney are left out.
     */
    @Override
    public String toString() {
        return "AccountVo{" +
                "ppu='" + ppu + '\'' +
                ", uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", gender='" + gender + '\'' +
                ", isRegister=" + isRegister +
                ", isBind=" + isBind +
                ", isNeedPay=" + isNeedPay +
                '}';
    }
}
