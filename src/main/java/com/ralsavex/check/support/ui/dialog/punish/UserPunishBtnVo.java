/*
 * Holds one button of a punishment dialog (its label, target link, action type, a time value and
 * two colors) and carries it between components through an Android Parcel or Java serialization.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR
 * is the entry point Parcel uses to rebuild single instances and arrays.
 */
package com.ralsavex.check.support.ui.dialog.punish;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UserPunishBtnVo implements Parcelable, Serializable {
    /**
     * Source-only marker for the TYPE_ constants below. It declares no allowed values, so it only
     * labels the field and the setter parameter, and it is dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    /** 跳转返回 */
    public static final int TYPE_BACK = 0;
    /** 跳转新的链接 */
    public static final int TYPE_JUMP = 1;
    /**关闭弹窗*/
    public static final int TYPE_CLOSE_DIALOG = 2;
    /**关闭弹窗和发布页*/
    public static final int TYPE_PUBLISH = 3;
    /**
     * 重发消息
     */
    public static final int TYPE_RESEND_MSG = 4;

    private String buttonDesc;
    private String mUrl;
    /**
     * Holds one of the TYPE_ constants; a freshly constructed object carries 0, which is
     * TYPE_BACK.
     */
    private @Type int type;
    private int time;
    /**
     * 按钮背景色
     */
    private String btnColor;
    /**
     * 文字颜色
     */
    private String textColor;


    public UserPunishBtnVo() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel: two strings for label
     * and link, two ints for type and time, then the two color strings. Swapping any pair would
     * put values in the wrong fields.
     */
    protected UserPunishBtnVo(Parcel in) {
        buttonDesc = in.readString();
        mUrl = in.readString();
        type = in.readInt();
        time = in.readInt();
        btnColor = in.readString();
        textColor = in.readString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonDesc);
        dest.writeString(mUrl);
        dest.writeInt(type);
        dest.writeInt(time);
        dest.writeString(btnColor);
        dest.writeString(textColor);
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out btnColor and textColor, so two buttons that differ only in colors print the
        // same text.
        return "UserPunishBtnVo{" +
                "buttonDesc='" + buttonDesc + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }

    /**
     * Parcel calls createFromParcel to rebuild one button and newArray to size typed arrays; both
     * forward to the public helpers below.
     */
    public static final Creator<UserPunishBtnVo> CREATOR = new Creator<UserPunishBtnVo>() {
        @Override
        public UserPunishBtnVo createFromParcel(Parcel in) {
            return parseBtnVo(in);
        }

        @Override
        public UserPunishBtnVo[] newArray(int size) {
            return newBtnVoArray(size);
        }

        public UserPunishBtnVo parseBtnVo(Parcel in){
            return new UserPunishBtnVo(in);
        }

        public UserPunishBtnVo[] newBtnVoArray(int size){
            return new UserPunishBtnVo[size];
        }
    };
}
