/*
 * Holds one url string, with @Keep so shrinking leaves the class and field intact.
 */
package com.ralsavex.check.support.share.vo;

import android.support.annotation.Keep;

@Keep
public class LongToTinyValueVo {

    @Keep
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
