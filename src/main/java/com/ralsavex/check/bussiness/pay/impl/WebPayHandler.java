/*
 * Runs a payment through a web page that submits a server-provided form, then confirms the outcome
 * with the server. start stores the activity, data and callback, registers on the event bus and
 * opens the web page, passing this object's toString as a marker. When an AccountChangedEvent
 * arrives whose source equals that marker, the handler unregisters, shows loading, and
 * queryPayStatus asks the pay-info endpoint for the result. notifyResult clears loading and
 * forwards the outcome to the callback.
 */
package com.ralsavex.check.bussiness.pay.impl;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.pay.api.PayCallback;
import com.ralsavex.check.bussiness.pay.api.PayHandler;
import com.ralsavex.check.bussiness.pay.request.PayInfoQueryRequest;
import com.ralsavex.check.bussiness.pay.vo.PayDataVo;
import com.ralsavex.check.bussiness.pay.vo.PayInfoStateVo;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过网页表单支付
 *
 */
public class WebPayHandler implements PayHandler {
    protected Activity mActivity;
    private String payId;
    private String mchId;
    protected PayDataVo payData;
    protected PayCallback callback;
    protected String extData;

    @Override
    public void start(Activity activity, PayDataVo dataVo, String extData, final PayCallback callback) {
        this.mActivity = activity;
        this.payData = dataVo;
        this.callback = callback;
        this.extData = extData;
        // With an empty or absent form nothing is registered and the callback is never invoked;
        // the user only sees a toast.
        if (StringUtils.isNotEmpty(dataVo.getForm())) {
            // The handler stays registered until an AccountChangedEvent with a matching source
            // arrives.
            EventBusHelper.register(this);
            // needConfirmPay carries this instance's inherited Object toString (class name plus
            // hash), which onEventMainThread later compares with event.getFrom() to pick out the
            // event meant for this payment.
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("web")
                    .setAction("jump")
                    .putString("url", "https://m.market.example?isGoBack=1")
                    .putString("webPayForm", dataVo.getForm())
                    .putString("needConfirmPay", this.toString())
                    .navigate(activity);
        } else {
            ToastMaker.make("支付数据错误", ToastStyle.ALERT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // Events from any other source are ignored and leave this handler registered and waiting.
        if (this.toString().equals(event.getFrom())) {
            EventBusHelper.unregister(this);
            if (mActivity !=null && mActivity instanceof CheckSupportBaseActivity) {
                ((CheckSupportBaseActivity) mActivity).setLoading(true);
            }
            queryPayStatus();
        }
    }

    private void queryPayStatus() {
        // Values from payData take precedence: when payData is non-null, its payId and mchId
        // replace these, even if they are null or empty. The field values, with empty turned into
        // null, are sent only when payData is null.
        String payIdReq = StringUtils.isNotEmpty(payId) ? payId : null;
        String mchIdReq = StringUtils.isNotEmpty(mchId) ? mchId : null;
        if (payData != null) {
            payIdReq = payData.getPayId();
            mchIdReq = payData.getMchId();
        }
        // Both ids go into the form body, and the response is parsed into PayInfoStateVo. Each of
        // the three outcomes ends in notifyResult.
        FormRequestEntity.get()
                .addReqParamInfo(PayInfoQueryRequest.class)
                .setPayId(payIdReq)
                .setMchId(mchIdReq)
                .send(null, new IReqWithEntityCaller<PayInfoStateVo>() {
                    @Override
                    public void onSuccess(@Nullable PayInfoStateVo vo, IRequestEntity requestEntity) {
                        notifyResult(vo, true, "");
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        // Falls back to the fixed server-error text when there is no error entity
                        // or its message is empty. For example, a null entity yields the fallback,
                        // while a message "x" is passed on as is.
                        String error = responseErrorEntity == null ||
                                TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试"
                                : responseErrorEntity.getRespErrorMsg();
                        notifyResult(null, false, error);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        // Same fallback rule for request-level errors, using the ReqError message.
                        String error = reqError == null ||
                                TextUtils.isEmpty(reqError.getMessage()) ? "服务端错误，请稍后重试"
                                : reqError.getMessage();
                        notifyResult(null, false, error);
                    }
                });
    }

    /**
     * Unregisters, then clears the loading indicator before checking the callback, so the UI is
     * reset even without one. It then calls onSuccess with the possibly null vo, or onFailure with
     * the message; this handler never calls onCancel.
     */
    private void notifyResult(PayInfoStateVo vo, boolean success, String error) {
        EventBusHelper.unregister(this);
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
}
