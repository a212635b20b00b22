/*
 * Holds the values a login screen collects or receives, such as captcha ID and type, mobile
 * number, a WXInfo object, nickname, registration and binding flags, payment amounts, header image
 * and a privilege list, and passes them between Android components as a Parcelable. writeToParcel
 * flattens every field into a Parcel, and CREATOR rebuilds an object through the protected Parcel
 * constructor. Setters store values as given, with no checks.
 */
package com.ralsavex.check.login.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.ralsavex.check.login.db.WXInfo;

import java.util.ArrayList;

/**
 * Keeps the class and its members through code shrinking, so the CREATOR field that Android finds
 * by reflection still exists.
 */
@Keep
public class LoginViewData implements Parcelable {

    private String captchaID;
    private String mobile;
    private WXInfo wxInfo;
    private int captchaType;
    private String nickName;
    private int isRegister;
    private String PPU;
    private String UID;
    private int isBind;
    /**
     * Parceled as a single byte, not as a boolean.
     */
    private boolean isPay;
    private String needPayMoney;
    private String resultPayMoney;
    private String headerImage;
    /**
     * May be null; Parcel writes null lists with a marker, and createStringArrayList turns that
     * back into null.
     */
    private ArrayList<String> privilege;

    public String getCaptchaID() {
        return captchaID;
    }

    public void setCaptchaID(String captchaID) {
        this.captchaID = captchaID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public WXInfo getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(WXInfo wxInfo) {
        this.wxInfo = wxInfo;
    }

    public String getPPU() {
        return PPU;
    }

    public void setPPU(String PPU) {
        this.PPU = PPU;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(int captchaType) {
        this.captchaType = captchaType;
    }

    /**
     * Returns the raw int, not a boolean, despite the getter's name; the setter is named
     * setIsRegister.
     */
    public int isRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    @Override
    public int describeContents() {
        // Zero means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in LoginViewData(Parcel) field for field; changing
        // one side only shifts every later value.
        dest.writeParcelable(this.wxInfo, 0);
        dest.writeString(this.PPU);
        dest.writeString(this.UID);
        dest.writeString(this.nickName);
        dest.writeString(this.captchaID);
        dest.writeInt(this.captchaType);
        dest.writeString(this.mobile);
        dest.writeInt(this.isRegister);
        dest.writeInt(this.isBind);
        // true becomes 1 and false becomes 0; the Parcel constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.isPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.needPayMoney);
        dest.writeString(this.resultPayMoney);
        dest.writeString(this.headerImage);
        dest.writeStringList(this.privilege);
    }

    /**
     * Leaves every String, WXInfo and list field null, the ints 0 and isPay false.
     */
    public LoginViewData() {
    }

    protected LoginViewData(Parcel in) {
        // Passes WXInfo's class loader so the Parcel can find that class's CREATOR; a null wxInfo
        // comes back as null.
        this.wxInfo = in.readParcelable(WXInfo.class.getClassLoader());
        this.PPU = in.readString();
        this.UID = in.readString();
        this.nickName = in.readString();
        this.captchaID = in.readString();
        this.captchaType = in.readInt();
        this.mobile = in.readString();
        this.isRegister = in.readInt();
        this.isBind = in.readInt();
        this.isPay = in.readByte() != 0;
        this.needPayMoney = in.readString();
        this.resultPayMoney = in.readString();
        this.headerImage = in.readString();
        this.privilege = in.createStringArrayList();
    }

    /**
     * Android needs a public static final field with exactly this name to rebuild LoginViewData
     * objects from a Parcel.
     */
    public static final Creator<LoginViewData> CREATOR = new Creator<LoginViewData>() {
        @Override
        public LoginViewData createFromParcel(Parcel source) {
            return new LoginViewData(source);
        }

        @Override
        public LoginViewData[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new LoginViewData[size];
        }
    };

    public boolean isPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getNeedPayMoney() {
        return needPayMoney;
    }

    public void setNeedPayMoney(String needPayMoney) {
        this.needPayMoney = needPayMoney;
    }

    public String getResultPayMoney() {
        return resultPayMoney;
    }

    public void setResultPayMoney(String resultPayMoney) {
        this.resultPayMoney = resultPayMoney;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * Returns the stored list itself, so changes by the caller change this object.
     */
    public ArrayList<String> getPrivilege() {
        return privilege;
    }

    /**
     * Stores the caller's list by reference without copying it.
     */
    public void setPrivilege(ArrayList<String> privilege) {
        this.privilege = privilege;
    }
}
