/*
 * Holds the response for the nickname change time as three strings: the change time, a message
 * text to show the user, and the nickname. It is a plain bean of getters and setters, marked @Keep
 * so minified builds do not remove it.
 */
package com.ralsavex.check.bussiness.setting.model;

import android.support.annotation.Keep;

/**
 * <p>
 * 获取修改昵称时间的响应
 * </p>
 */
@Keep
public class GetNicknameUpdateTimeVo {
    /**
     * 修改时间
     */
    private String updatetime;
    /**
     * 用户提示文案
     */
    private String updatemessage;
    /**
     * 用户昵称
     */
    private String nickname;
    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatemessage() {
        return updatemessage;
    }

    public void setUpdatemessage(String updatemessage) {
        this.updatemessage = updatemessage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
