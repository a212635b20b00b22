/*
 * Data for an order dialog: title, content with styled spans, cancel and confirm texts, a
 * countdown, and type, statistic and payment alert ids. Besides plain accessors, it builds a
 * two-entry button text array and tests the alert type against "backToLastView".
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OrderDialogVo implements Serializable {

    private String title;
    private String content;
    /**
     * Public as well as behind accessors, so callers can read or write it directly.
     */
    public String countDown;
    private String cancel;
    private String sure;
    private String alertTypeId;
    private String statisticType;
    private ContentStyleVo[] styleArr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getSure() {
        return sure;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    public String getAlertType() {
        return alertTypeId;
    }

    public void setAlertType(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    /**
     * Puts the constant first in the equals call, so a null alert type gives false instead of
     * throwing.
     */
    public boolean isCancelCloseCurrPage() {
        return "backToLastView".equals(getAlertType());
    }

    public ContentStyleVo[] getContentStyleVo() {
        return styleArr;
    }

    public void setContentStyleVo(ContentStyleVo[] styleArr) {
        this.styleArr = styleArr;
    }

    /**
     * Always returns two entries, cancel first and then sure. Either entry may be null, and a new
     * array is built on each call.
     */
    public String[] getBtns() {
        return new String[]{getCancel(), getSure()};
    }

    private String payAlertId;

    /**
     * getId and setId work on payAlertId, not on alertTypeId.
     */
    public String getId() {
        return payAlertId;
    }

    public void setId(String payAlertId) {
        this.payAlertId = payAlertId;
    }

    public String getStatisticType() {
        return statisticType;
    }

    public void setStatisticType(String statisticType) {
        this.statisticType = statisticType;
    }

}
