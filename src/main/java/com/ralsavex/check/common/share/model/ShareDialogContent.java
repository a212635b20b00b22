/*
 * Data for the share dialog: which platforms to list, in order, and an optional title; a null or
 * empty title hides the title view.
 */
package com.ralsavex.check.common.share.model;

import com.ralsavex.check.support.share.platform.SharePlatform;

public class ShareDialogContent {
    private SharePlatform[] platforms;
    private String shareTitle;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public SharePlatform[] getPlatforms() {
        return platforms;
    }

    public void setPlatforms(SharePlatform[] platforms) {
        this.platforms = platforms;
    }
}
