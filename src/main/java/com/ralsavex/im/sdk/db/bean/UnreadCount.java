package com.ralsavex.im.sdk.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Unread message count of one contact as the server last reported it, kept up to date by pushes and reads.
 */
@Entity
public class UnreadCount {

    @Id
    private Long contactId;
    private Integer count;


    @Generated
    public UnreadCount(Long contactId, Integer count) {
        this.contactId = contactId;
        this.count = count;
    }

    @Generated
    public UnreadCount() {
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
