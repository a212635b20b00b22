/*
 * Enumerates the seven share destinations a caller can pick, from chat apps and their feeds to
 * copying a link or contacts.
 */
package com.ralsavex.check.support.share.platform;

/**
 * 分享的平台
 */
public enum SharePlatform {

    /**
     * 微信朋友圈
     */
    WEIXIN_ZONE,
    WEIXIN,

    /**
     * 新浪微博
     */
    SINA_WEIBO,
    Q_ZONE,
    QQ,
    /**
     * 应用外复制链接
     */
    COPY,

    /**
     * 通讯录
     */
    Contact
}
