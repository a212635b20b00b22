/*
 * Holds the update-check response: server version, update type, description and download URL. It
 * has no setters, so only reflection can fill the fields, and @Keep stops code shrinking from
 * removing or renaming them.
 */
package com.ralsavex.check.bussiness.update.vo;

import android.support.annotation.Keep;

@Keep
public class CheckApkUpdateResultVo {
    /**
     * 强制更新
     */
    public static final String TYPE_FORCE_UPDATE = "1";

    private String versionNumber = null;
    private String updateType = null;
    private String description = null;
    private String url = null;

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
