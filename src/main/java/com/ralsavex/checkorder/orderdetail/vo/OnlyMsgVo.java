/*
 * Holds the server's message, which is read through its only getter.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

/**
 * Response of requests whose callers only need the server's message.
 */
@Keep
public class OnlyMsgVo {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
