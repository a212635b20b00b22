/*
 * Holds a reminder's title and note, its start and end as long values, its lead time as an int,
 * and a callback. Only callback has a setter; the other fields are read-only from code.
 */
package com.ralsavex.check.common.webview.vo;

/**
 * Calendar reminder a page asks for: title, note (url), start and end times in ms, minutes of
 * advance warning, and the JS callback.
 */
public class CalendarResultConfig {
    private String title;
    private String noteUrl;
    /**
     * Primitive times default to 0, so a missing time reads as 0 rather than null; nothing here
     * checks that endTime comes after startTime.
     */
    private long startTime;
    private long endTime;
    private int remindTime;
    private String callback;

    public String getTitle() {
        return title;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
