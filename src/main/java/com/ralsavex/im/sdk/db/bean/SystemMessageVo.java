package com.ralsavex.im.sdk.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A system message of one group (contact), parsed from its xml. readStatus 0 is read, above 0 unread.
 */
@Entity
public class SystemMessageVo {

    @Id
    private Long msgId;
    private Long groupId;
    private Integer type;
    private Long time;
    private Integer readStatus;
    private String originalContent;
    private String tid;
    private String coverSrc;
    private Integer showCount;
    private String jumpType;
    private String jumpKey;
    private String jumpValue;
    private String subTitle;
    private String subContent;
    private String subImage;
    private Integer subImageWidth;
    private Integer subImageHeight;
    private Integer subType;
    private String routerUrl;
    private String businessCode;


    @Generated
    public SystemMessageVo(Long msgId, Long groupId, Integer type, Long time, Integer readStatus, String originalContent, String tid, String coverSrc, Integer showCount, String jumpType, String jumpKey, String jumpValue, String subTitle, String subContent, String subImage, Integer subImageWidth, Integer subImageHeight, Integer subType, String routerUrl, String businessCode) {
        this.msgId = msgId;
        this.groupId = groupId;
        this.type = type;
        this.time = time;
        this.readStatus = readStatus;
        this.originalContent = originalContent;
        this.tid = tid;
        this.coverSrc = coverSrc;
        this.showCount = showCount;
        this.jumpType = jumpType;
        this.jumpKey = jumpKey;
        this.jumpValue = jumpValue;
        this.subTitle = subTitle;
        this.subContent = subContent;
        this.subImage = subImage;
        this.subImageWidth = subImageWidth;
        this.subImageHeight = subImageHeight;
        this.subType = subType;
        this.routerUrl = routerUrl;
        this.businessCode = businessCode;
    }

    @Generated
    public SystemMessageVo() {
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCoverSrc() {
        return coverSrc;
    }

    public void setCoverSrc(String coverSrc) {
        this.coverSrc = coverSrc;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpKey() {
        return jumpKey;
    }

    public void setJumpKey(String jumpKey) {
        this.jumpKey = jumpKey;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public void setJumpValue(String jumpValue) {
        this.jumpValue = jumpValue;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public String getSubImage() {
        return subImage;
    }

    public void setSubImage(String subImage) {
        this.subImage = subImage;
    }

    public Integer getSubImageWidth() {
        return subImageWidth;
    }

    public void setSubImageWidth(Integer subImageWidth) {
        this.subImageWidth = subImageWidth;
    }

    public Integer getSubImageHeight() {
        return subImageHeight;
    }

    public void setSubImageHeight(Integer subImageHeight) {
        this.subImageHeight = subImageHeight;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }
}
