/*
 * Describes one settings page entry as a display title plus an integer operation id that is fixed
 * at construction and can be changed through the setters.
 */
package com.ralsavex.check.bussiness.setting.model;

import android.support.annotation.Keep;

/**
 * <p> 设置页面的项实体类 </p>
 */
@Keep
public class SettingItemVo {
    public SettingItemVo(String title, int opId) {
        this.title = title;
        this.opId = opId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOpId() {
        return opId;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    private String title;

    private int opId;

    /**
     * The hundreds digit groups the ids: 101 to 103 are personal info, identification and address,
     * 201 and 202 are privacy and notification settings, and 301 to 303 are cache clearing, about
     * and market entries.
     */
    public static final int OPID_PERSONAL_INFO = 101;

    public static final int OPID_IDENTIFICATION = 102;

    public static final int OPID_ADDRESS = 103;

    public static final int OPID_PRIVACY_SETTING = 201;

    public static final int OPID_NOTIFICATION_SETTING = 202;

    public static final int OPID_CACHE_CLEAR = 301;

    public static final int OPID_ABOUT_CHECK = 302;

    public static final int OPID_GOTO_MARKET = 303;
}
