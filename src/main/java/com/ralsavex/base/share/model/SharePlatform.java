package com.ralsavex.base.share.model;

/**
 * 分享的平台定义
 */
public enum SharePlatform {
    /**
     * 微信好友圈
     */
    WEIXIN_ZONE,

    /**
     * 微信好友
     */
    WEIXIN,

    /**
     * 微博
     */
    SINA_WEIBO,

    /**
     * QQ空间
     */
    Q_ZONE,

    /**
     * QQ
     */
    QQ,

    /**
     * 复制到剪贴板
     */
    COPY,

    /**
     * 通讯录邀请
     */
    Contact
}
