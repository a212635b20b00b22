/*
 * Reply to taking a goods item off sale or deleting it, with a numeric code and a message.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

/**
 * Result of off-shelving or deleting a goods item: code 0 is success, tip the message to show.
 */
@Keep
public class OpGoodsResp {
    private int code;
    private String tip;

    public int getCode() {
        return code;
    }

    public String getTip() {
        return tip;
    }
}
