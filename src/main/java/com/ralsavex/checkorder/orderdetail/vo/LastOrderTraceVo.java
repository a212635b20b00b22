/*
 * Read-only pair of a trace title and its time, both kept as plain strings.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class LastOrderTraceVo {

    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
