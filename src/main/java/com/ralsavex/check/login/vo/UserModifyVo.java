/*
 * Carries a user-update check result: a state string, read through its getter, and an integrity
 * number.
 */
package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

/**
 * 类说明： 更新用户信息判断实体
 */
@Keep
public class UserModifyVo {
    public String updateState;
    public int userInfoIntegrity;

    public String getUpdateState() {
        return updateState;
    }
}
