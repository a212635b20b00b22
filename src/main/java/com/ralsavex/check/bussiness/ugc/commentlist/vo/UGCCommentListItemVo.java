/*
 * Holds one entry of the forum interaction message list, read through getters. Only the read flag
 * can change, through setHasRead. The picture field is one string joined by "|", and
 * getArticleImage reduces it to its first picture.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 论坛互动消息列表的ItemVo
 */
@Keep
public class UGCCommentListItemVo {

    private String portrait;       // 头像

    private String pics;           //  帖子图片，以“|”分隔

    public String getArticleImage() {
        // The separator is passed as an escaped pattern for the bar character.
        List<String> picList = AppUtils.getCollectionUtils().splitToList(pics, "\\|");
        // Only the first picture is returned, so "a.jpg|b.jpg" gives "a.jpg".
        return AppUtils.getCollectionUtils().getItem(picList,0);
    }

    private String content;        // 内容


    private String postsId;        //  帖子的ID

    public String getPortrait() {
        return portrait;
    }

    public String getPraiserName() {
        return praiserName;
    }

    public String getTempletContent() {
        return templetContent;
    }

    public String getContent() {
        return content;
    }

    public String getPics() {
        return pics;
    }

    public String getPostsId() {
        return postsId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean hasRead() {
        // Any readFlag other than "1", including null, counts as unread; calling equals on the
        // literal avoids dereferencing a null flag.
        return "1".equals(readFlag);
    }

    public void setHasRead() {
        // Changes only this object's field.
        this.readFlag = "1";
    }

    private String praiserName;    // 点赞人的名字

    private String timestamp;      // 时间

    private String templetContent;  // 模板

    private String jumpUrl;     // 跳转的url

    private String readFlag;        // "1"为已读

    public String getPraiseId() {
        return praiseId;
    }

    private String praiseId;

    public String getMsgType() {
        return msgType;
    }

    /**
     * 消息类型
     */
    private String msgType;
}
