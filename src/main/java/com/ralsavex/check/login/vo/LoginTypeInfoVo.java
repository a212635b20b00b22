package com.ralsavex.check.login.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Result of the login page, returned as the "loginResultVo" extra and in LoginTypeEvent.
 */
@Keep
public class LoginTypeInfoVo implements Parcelable {

    private int type;
    private boolean kick;
    private boolean isLoginSuccess;
    private String loginToken;
    private Serializable objects;

    public LoginTypeInfoVo() {
    }

    protected LoginTypeInfoVo(Parcel in) {
        type = in.readInt();
        kick = in.readByte() != 0;
        isLoginSuccess = in.readByte() != 0;
        loginToken = in.readString();
        objects = in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (kick ? 1 : 0));
        dest.writeByte((byte) (isLoginSuccess ? 1 : 0));
        dest.writeString(loginToken);
        dest.writeSerializable(objects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginTypeInfoVo> CREATOR = new Creator<LoginTypeInfoVo>() {
        @Override
        public LoginTypeInfoVo createFromParcel(Parcel in) {
            return new LoginTypeInfoVo(in);
        }

        @Override
        public LoginTypeInfoVo[] newArray(int size) {
            return new LoginTypeInfoVo[size];
        }
    };

    public void setType(int type) {
        this.type = type;
    }

    public int getLoginType() {
        return type;
    }

    public void setKick(boolean kick) {
        this.kick = kick;
    }

    public boolean isKick() {
        return kick;
    }

    public void setIsLoginSuccess(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setObjects(Serializable objects) {
        this.objects = objects;
    }

    public Serializable getObjects() {
        return objects;
    }
}
