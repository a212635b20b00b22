/*
 * Read-only holder of one share phrase string, whose field name is kept by @Keep.
 */
package com.ralsavex.check.common.webview.vo;

import android.support.annotation.Keep;

/**
 * 获取分享口令配置的数据
 */
public class ShareLinkContentVo {
    /**
     * 分享口令
     */
    @Keep
    private String shareWording;

    public String getShareWording() {
        return shareWording;
    }
}
