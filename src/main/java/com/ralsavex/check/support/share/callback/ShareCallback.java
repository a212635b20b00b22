package com.ralsavex.check.support.share.callback;

import com.ralsavex.check.support.share.vo.ShareController;

/**
 * 分享完成回调
 */
public abstract class ShareCallback {
    /**
     * 分享成功
     * @param shareController 分享控制器
     */
    public abstract void onSuccess(ShareController shareController);

    /**
     * 分享失败
     * @param shareController 分享控制器
     * @param errMsg 错误信息
     */
    public abstract void onFailure(ShareController shareController, String errMsg);

    /**
     * 取消分享
     * @param shareController 分享控制器
     */
    public abstract void onCancel(ShareController shareController);

    /**
     * 分享开始
     * @param shareController 分享控制器
     */
    public abstract void onStart(ShareController shareController);

    /**
     * 分享完成
     * @param shareController 分享控制器
     */
    public abstract void onFinish(ShareController shareController);
}
