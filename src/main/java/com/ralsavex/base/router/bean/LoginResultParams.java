/*
 * Carries the result of a login flow between components as a Parcelable: success flag, a type code
 * from the constants below, the returned token and a kick flag. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.ralsavex.base.router.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 登录回调
 */

@Keep
public class LoginResultParams implements Parcelable {

    //踢出登录界面
    public static final int KICK_LOGIN_PAGE_TYPE = 1;

    //踢出绑定手机号页面
    public static final int KICK_BIND_TEL_PAGE_TYPE = 2;

    //踢出绑定用户名
    public static final int KICK_BINE_NAME_PAGE_TYPE = 3;

    //第一次打开app，登录操作
    public static final int LAUNCH_TYPE = 4;

    //再次登录，login_token 过期或无效或登录被踢
    public static final int RELOGIN_TYPE = 5;

    //登录页面
    public static final int LOGIN_PAGE_TYPE = 6;

    //绑定手机号页面
    public static final int BIND_TEL_PAGE_TYPE = 7;

    //绑定用户名
    public static final int BINE_NAME_PAGE_TYPE = 8;

    private boolean isLoginSuccess; //是否登录成功

    private int type;   //登录类型

    private String loginToken; //登录返回的loginToken

    /**
     * Written to the parcel as a single byte, 1 for true and 0 for false, like isLoginSuccess.
     */
    private boolean isKick;

    public LoginResultParams() {
    }

    protected LoginResultParams(Parcel in) {
        // Booleans travel as bytes, and any nonzero byte reads back as true.
        isLoginSuccess = in.readByte() != 0;
        type = in.readInt();
        loginToken = in.readString();
        isKick = in.readByte() != 0;
    }

    public static final Creator<LoginResultParams> CREATOR = new Creator<LoginResultParams>() {
        @Override
        public LoginResultParams createFromParcel(Parcel in) {
            return new LoginResultParams(in);
        }

        @Override
        public LoginResultParams[] newArray(int size) {
            return new LoginResultParams[size];
        }
    };

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setIsLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    /**
     * Returns the same field that setType writes; only the accessor names differ.
     */
    public int getLoginType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public boolean isKick() {
        return isKick;
    }

    public void setKick(boolean kick) {
        isKick = kick;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLoginSuccess ? 1 : 0));
        dest.writeInt(type);
        // writeString accepts a null token, and readString in the constructor returns it as null.
        dest.writeString(loginToken);
        dest.writeByte((byte) (isKick ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
