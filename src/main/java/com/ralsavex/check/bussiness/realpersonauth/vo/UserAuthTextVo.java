/*
 * Two read-only strings for the page header and body. Both stay null until filled, since there are
 * no setters.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

/**
 * Reply of getsdkuserauthtext: title and body text of the verification page.
 */
@Keep
public class UserAuthTextVo {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
