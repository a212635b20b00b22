/*
 * Carries a title and a time string as read-only values; with no setters, both are filled only by
 * reflective binding.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.vo;

import android.support.annotation.Keep;

@Keep
public class LastOrderTraceVo {

    /**
     * title
     */
    private String title;
    /**
     * time
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
