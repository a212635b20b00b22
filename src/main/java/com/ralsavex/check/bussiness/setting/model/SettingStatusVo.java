/*
 * Adds a mutable int status to a SettingItemVo built from a title and opId. setStatus lets the row
 * be refreshed in place without building a new item.
 */
package com.ralsavex.check.bussiness.setting.model;

import android.support.annotation.Keep;

/**
 * <p> 设置页面带状态的项（实人认证状态） </p>
 */
@Keep
public class SettingStatusVo extends SettingItemVo {

    private int status;

    public SettingStatusVo(String title, int opId, int status) {
        super(title, opId);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
