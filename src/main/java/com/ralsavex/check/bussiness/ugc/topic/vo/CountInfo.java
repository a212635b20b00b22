/*
 * Holds four count values kept as strings, exposed through plain getters and setters. Topic embeds
 * one under "countInfo" and reads the theme count from it. @Keep preserves the field names, which
 * serve as the keys when the object is deserialized by name.
 */
package com.ralsavex.check.bussiness.ugc.topic.vo;

import android.support.annotation.Keep;

@Keep
public class CountInfo {
    private String themeCount;
    private String likeCount;
    private String watchCount;
    private String commentCount;

    public String getThemeCount() {
        return themeCount;
    }

    public void setThemeCount(String themeCount) {
        this.themeCount = themeCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
