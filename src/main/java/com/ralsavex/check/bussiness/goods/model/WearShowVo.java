/*
 * Holds title, jumpIconText and jumpUrl strings with getters and setters. WearInfoResp uses one as
 * choiceText and GoodsDetailVo as wearShow, and neither class reads its contents.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class WearShowVo {

    private String title;
    private String jumpIconText;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpIconText() {
        return jumpIconText;
    }

    public void setJumpIconText(String jumpIconText) {
        this.jumpIconText = jumpIconText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
