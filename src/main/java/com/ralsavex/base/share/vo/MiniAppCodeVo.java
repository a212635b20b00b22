/*
 * Carries a mini-program code picture URL together with a nested ShareInfoBean. Both fields are
 * read-only and keep their names under @Keep.
 */
package com.ralsavex.base.share.vo;

import android.support.annotation.Keep;

/**
 * @description:获取小程序码返回的数据
 */
public class MiniAppCodeVo {

    /**
     * 微信小程序码
     */
    @Keep
    private String miniQrCodePicUrl;

    @Keep
    private ShareInfoBean shareInfo;

    public String getMiniQrCodePicUrl() {
        return miniQrCodePicUrl;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }
}
