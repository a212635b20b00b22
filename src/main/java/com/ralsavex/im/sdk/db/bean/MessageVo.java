package com.ralsavex.im.sdk.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A chat message as pushed by the server (zzmsg/notify).
 */
@Entity
public class MessageVo {

    @Id(autoincrement = true)
    private Long id;
    private Long msgId;
    private Long fromUid;
    private Long toUid;
    private Long time;
    private String originalContent;
    private Boolean isReceived;
    private Integer readStatus;


    @Generated
    public MessageVo(Long id, Long msgId, Long fromUid, Long toUid, Long time, String originalContent, Boolean isReceived, Integer readStatus) {
        this.id = id;
        this.msgId = msgId;
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.time = time;
        this.originalContent = originalContent;
        this.isReceived = isReceived;
        this.readStatus = readStatus;
    }

    @Generated
    public MessageVo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getFromUid() {
        return fromUid;
    }

    public void setFromUid(Long fromUid) {
        this.fromUid = fromUid;
    }

    public Long getToUid() {
        return toUid;
    }

    public void setToUid(Long toUid) {
        this.toUid = toUid;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public Boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(Boolean isReceived) {
        this.isReceived = isReceived;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }
}
