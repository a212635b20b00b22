/*
 * Read-only data for the home pop-up; width and height are kept as Strings, so callers must parse
 * them before sizing anything, and any field may be null.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

/**
 * 首页运营弹窗：宽高、图片、跳转链接和运营位id
 */
@Keep
public class HomeOperationDialogVo {
    private String width;
    private String height;
    private String image;
    private String jumpUrl;
    private String alterId;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getAlterId() {
        return alterId;
    }
}
