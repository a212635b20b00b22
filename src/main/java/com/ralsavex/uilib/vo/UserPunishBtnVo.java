/*
 * Describes one button in a punishment dialog: its label, target URL, action type code, a time
 * value and colour strings. It travels through a Parcel via CREATOR and writeToParcel, which must
 * keep the same field order. It also implements Serializable, so it can sit inside serialized
 * UserPunishVo objects.
 */
package com.ralsavex.uilib.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UserPunishBtnVo implements Parcelable, Serializable {

    /**
     * Action codes meant for the type field; nothing in this class checks that type holds one of
     * them.
     */
    public static final int TYPE_BACK = 0;
    /**
     * 只有跳url
     */
    public static final int TYPE_JUMP = 1;
    public static final int TYPE_CLOSE_DIALOG = 2;

    public static final int TYPE_PUBLISH = 3;
    /**重发聊天消息*/
    public static final int TYPE_RESEND_MSG = 4;
    /**继续交易*/
    public static final int CARRYON_ORDER = 5;


    private String buttonDesc;
    private String mUrl;
    private int type;
    private int time;
    /**
     * Colour values are kept as raw strings; parsing them is left to whoever draws the button.
     */
    private String btnColor;
    private String textColor;


    public static final Parcelable.Creator<UserPunishBtnVo> CREATOR = new Parcelable.Creator<UserPunishBtnVo>() {
        public UserPunishBtnVo readUserPunishBtnVo(Parcel parcel) {
            return new UserPunishBtnVo(parcel);
        }

        public UserPunishBtnVo[] newUserPunishBtnVoArray(int size) {
            return new UserPunishBtnVo[size];
        }

        @Override
        public UserPunishBtnVo createFromParcel(Parcel parcel) {
            return readUserPunishBtnVo(parcel);
        }

        @Override
        public UserPunishBtnVo[] newArray(int size) {
            return newUserPunishBtnVoArray(size);
        }
    };

    public UserPunishBtnVo() {
    }

    protected UserPunishBtnVo(Parcel in) {
        // Reads six values in the order writeToParcel writes them: two strings, two ints, then two
        // strings. Changing the order on either side shifts every later field.
        this.buttonDesc = in.readString();
        this.mUrl = in.readString();
        this.type = in.readInt();
        this.time = in.readInt();
        this.btnColor = in.readString();
        this.textColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonDesc);
        dest.writeString(this.mUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.time);
        dest.writeString(this.btnColor);
        dest.writeString(this.textColor);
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the first four fields appear; the two colour strings are left out of the text.
        return "UserPunishBtnVo{" +
                "buttonDesc='" + buttonDesc + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }

    /**
     * Source-only retention means the annotation is dropped at compile time; it declares no
     * members of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
