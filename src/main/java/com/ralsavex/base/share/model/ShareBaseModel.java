/*
 * Declares the callbacks a share flow reports to (start, finish, cancel and error), each given the
 * ShareInfoProxy of that share, plus a hook that shows a platform-specific success toast with a
 * short description.
 */
package com.ralsavex.base.share.model;

import com.ralsavex.base.share.proxy.ShareInfoProxy;

public abstract class ShareBaseModel {

    /**
     * 不同平台分享成功，展示不同的分享提示语
     *
     * @param desc 简短描述
     */
    public abstract void showShareToast(ShareInfoProxy shareInfoProxy, String desc);

    /**
     * 分享开始
     */
    public abstract void onShareStart(ShareInfoProxy shareInfoProxy);

    /**
     * 分享结束
     */
    public abstract void onShareFinish(ShareInfoProxy shareInfoProxy);

    /**
     * 分享取消
     */
    public abstract void onShareCancel(ShareInfoProxy shareInfoProxy);

    /**
     * 分享失败
     */
    public abstract void onShareError(ShareInfoProxy shareInfoProxy);
}
