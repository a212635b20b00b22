/*
 * Read-only holder for one praise summary: an unread count, a time and the last praise, each kept
 * as a string.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter.vo;

import android.support.annotation.Keep;

@Keep
public class PraiseDataVo {

    private String unreadCount;
    private String time;
    private String lastPraise;

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getTime() {
        return time;
    }

    public String getLastPraise() {
        return lastPraise;
    }
}
