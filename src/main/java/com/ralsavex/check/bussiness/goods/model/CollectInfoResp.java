/*
 * Wraps a single respText string with a getter and setter; nothing here parses or checks it.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class CollectInfoResp {
    private String respText;

    public String getRespText() {
        return respText;
    }

    public void setRespText(String respText) {
        this.respText = respText;
    }
}
