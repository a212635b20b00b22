/*
 * Agreement fields exposed only through getters. Nothing here sets them, so they come from outside
 * the class, and @Keep keeps their names through shrinking.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

/**
 * Buyer agreement shown on the confirm order page: heading, text and the link to the full terms.
 */
@Keep
public class AgreementVo {
    private String head;
    private String body;
    private String url;

    public String getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }
}
