package com.ralsavex.check.bussiness.pay.api;

import com.ralsavex.check.bussiness.pay.vo.PayInfoStateVo;

/**
 * WechatPayHandler calls onCancel for every nonzero WeChat errCode, not only when the user
 * cancels.
 */
public interface PayCallback {

    /**
     * 支付成功
     *
     * @param payInfo 支付状态信息
     */
    void onSuccess(PayInfoStateVo payInfo);

    /**
     * 支付错误
     *
     * @param error 错误描述
     */
    void onFailure(String error);

    /**
     * 支付取消
     */
    void onCancel();
}
