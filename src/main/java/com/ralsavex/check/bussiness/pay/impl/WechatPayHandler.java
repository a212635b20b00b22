/*
 * Pays through the WeChat SDK and then confirms the result with the server. start builds a PayReq
 * from the order data, registers on the event bus and asks the SDK to open the payment. A
 * PayResultEvent then drives the rest. With errCode 0, the handler shows loading and queries the
 * pay-info endpoint, and notifyResult passes the answer to the callback; any other code reports
 * cancel.
 */
package com.ralsavex.check.bussiness.pay.impl;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.pay.api.PayCallback;
import com.ralsavex.check.bussiness.pay.api.PayHandler;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.bussiness.pay.request.PayInfoQueryRequest;
import com.ralsavex.check.bussiness.pay.vo.PayDataVo;
import com.ralsavex.check.bussiness.pay.vo.PayInfoStateVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.support.ui.toast.CroutonDisplay;
import com.ralsavex.check.wxapi.PayParamUtils;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * pay 微信支付
 *
 */
public class WechatPayHandler implements PayHandler {
    private Activity mActivity;
    private PayCallback callback;
    private PayDataVo payData;

    @Override
    public void start(Activity activity, PayDataVo dataVo, String extData, PayCallback callback) {
        // A null dataVo stops here with a short message: no field is set, nothing is registered
        // and the callback is not called.
        if (dataVo == null) {
            CroutonDisplay.make(activity, "支付参数错误", 3).show();
            return;
        }
        this.callback = callback;
        this.payData = dataVo;
        this.mActivity = activity;
        // Registered before sendReq, so the result event is already listened for when the SDK is
        // asked to pay.
        EventBusHelper.register(this);
        // When sendReq returns false, only a message is shown; no callback is made at this point.
        if (!WxApiHolder.getWxApi().sendReq(buildPayReq(dataVo, extData))) {
            CroutonDisplay.make(activity, "调起微信失败了", 3).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        BaseResp baseResp = event.getBaseResp();
        // Unregistered before branching, so one handler reacts to at most one result event.
        EventBusHelper.unregister(this);
        // Only errCode 0 counts as paid. Every other code, whether a user cancel or an error, is
        // reported as onCancel, and only when a callback exists.
        if (baseResp.errCode == 0) {
            if (mActivity instanceof CheckSupportBaseActivity) {
                ((CheckSupportBaseActivity) mActivity).setLoading(true);
            }
            // Ids come from the stored order data and are sent as empty strings if it is missing,
            // where the web handler would send null.
            FormRequestEntity.get().addReqParamInfo(PayInfoQueryRequest.class)
                    .setPayId(payData == null ? "" : payData.getPayId())
                    .setMchId(payData == null ? "" : payData.getMchId())
                    .send(null, new IReqWithEntityCaller<PayInfoStateVo>() {
                        @Override
                        public void onSuccess(@Nullable PayInfoStateVo vo, IRequestEntity requestEntity) {
                            notifyResult(vo, true, "");
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                            // Uses the server's error message, or the fixed retry text when the
                            // entity is null or its message is empty.
                            String error = responseErrorEntity == null ||
                                    TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试"
                                    : responseErrorEntity.getRespErrorMsg();
                            notifyResult(null, false, error);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            // Same fallback rule for request-level errors, using the ReqError
                            // message.
                            String error = reqError == null ||
                                    TextUtils.isEmpty(reqError.getMessage()) ? "服务端错误，请稍后重试"
                                    : reqError.getMessage();
                            notifyResult(null, false, error);
                        }
                    });
        } else if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifyResult(PayInfoStateVo vo, boolean success, String error) {
        // No unregister here because onEventMainThread has already done it. Loading is cleared
        // before the callback check, so the indicator resets even without a callback.
        if (mActivity != null && mActivity instanceof CheckSupportBaseActivity) {
            ((CheckSupportBaseActivity) mActivity).setLoading(false);
        }
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(vo);
        } else {
            callback.onFailure(error);
        }
    }

    /**
     * Copies the prepaid order fields one-to-one into the SDK request; packageValue comes from
     * getPackageSign.
     */
    private PayReq buildPayReq(PayDataVo dataVo, String extData) {
        PayReq req = new PayReq();

        req.appId = dataVo.getAppId();
        req.partnerId = dataVo.getPartnerId();
        req.prepayId = dataVo.getPrepayId();
        req.packageValue = dataVo.getPackageSign();
        req.nonceStr = dataVo.getNonceStr();
        req.timeStamp = dataVo.getTimeStamp();
        req.sign = dataVo.getSign();
        // Null or empty extData is replaced by PayParamUtils.buildPayParams, called with every
        // argument null except the eighth, "0". Any non-empty extData is passed through unchanged.
        if (TextUtils.isEmpty(extData)) {
            req.extData = PayParamUtils.buildPayParams(null, null, null,
                    null, null, null,
                    null, "0", null,
                    null);
        } else {
            req.extData = extData;
        }
        return req;
    }
}
