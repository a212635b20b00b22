/*
 * Error body of a Weibo share response; both fields keep their names, but only error_code has a
 * getter.
 */
package com.ralsavex.check.support.share.vo;

import android.support.annotation.Keep;

/**
 * @description:微博分享错误的返回体
 */
public class WeiboShareResponseVo {

    @Keep
    private String error_code;
    @Keep
    private String error;

    public String getError_code() {
        return error_code;
    }
}
