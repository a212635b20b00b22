/*
 * Read-only model of one article: its ids, text, media, cover size and like state, plus nested
 * label, author and count objects and a list of topics. Every getter returns the stored field
 * itself, so the array and the list come back as the same objects and may be null.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
import java.util.List;

/**
 * 发现页/UGC的文章(主题)
 */
@Keep
public class ArticleInfo {
    private String themeId;
    private String title;
    private String content;
    private String spuId;
    private String jumpUrl;
    private String[] mediaUrls;
    /**
     * Cover width and height are ints and stay 0 when never set, so any aspect ratio computed from
     * them has to handle 0.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Exposed through getIsLike, not isLike, and false when unset.
     */
    private boolean isLike;
    private Label label;
    private Author author;
    private CountInfo countInfo;
    private List<Topic> channelVOs;

    public String getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String[] getMediaUrls() {
        return mediaUrls;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public Label getLabel() {
        return label;
    }

    public Author getAuthor() {
        return author;
    }

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public List<Topic> getChannelVOs() {
        return channelVOs;
    }

    /**
     * Each nested class holds only what its getters show: a label picture, an author's avatar and
     * nickname, and a like count.
     */
    public static class Label {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }

    public static class Author {
        private String avatar;
        private String nickName;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }
    }

    public static class CountInfo {
        /**
         * The like count is kept as a String, not as a number, so no arithmetic is done on it
         * here.
         */
        private String likeCount;

        public String getLikeCount() {
            return likeCount;
        }
    }
}
