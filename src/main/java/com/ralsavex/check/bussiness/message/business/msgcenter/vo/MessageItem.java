/*
 * Keeps one message center row for MessageGroupAdapter to bind. The id, icon, title and praise
 * flag are fixed at construction. The content, unread count and time have setters, so a row can be
 * updated in place before the list is rebuilt.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter.vo;

/**
 * One row of the message center: a system-message group (id 300, 303) or a praise summary
 * (negative id, praise = true).
 */
public class MessageItem {

    private long id;
    /**
     * A drawable resource id, passed to ImageView.setImageResource.
     */
    private int icon;
    private String title;
    private String content;
    /**
     * Only a positive value shows the unread badge.
     */
    private int unreadCount;
    private String time;
    private boolean praise;

    /**
     * Builds a non-praise row, which gets a click that opens its system message group.
     */
    public MessageItem(long id, int icon, String title, String content, int unreadCount, String time) {
        this(id, icon, title, content, unreadCount, time, false);
    }

    public MessageItem(long id, int icon, String title, String content, int unreadCount, String time, boolean praise) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.unreadCount = unreadCount;
        this.time = time;
        this.praise = praise;
    }

    public long getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPraise() {
        return praise;
    }
}
