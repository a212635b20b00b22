package com.ralsavex.check.support.share.platform;

/**
 * onFinish fires right after the request is handed to the platform SDK.
 */
public interface ShareListener {

    /**
     * 分享回调成功
     */
    void onComplete();

    /**
     * 分享被取消
     */
    void onCancel();

    /**
     * 分享出错
     *
     * @param message 错误信息
     */
    void onError(String message);

    /**
     * 分享请求已发出
     */
    void onFinish();

}
