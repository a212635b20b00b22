/*
 * Receives WeChat payment results and posts them on the event bus when their pass-through data
 * carries pay type "0". Both onCreate and onNewIntent hand the intent to the shared API from
 * WxApiHolder, which calls onResp; the ext data is the JSON built by PayParamUtils.buildPayParams
 * and read back by parsePayExtData. Before the app is launched, the intent is redirected to
 * LaunchActivity instead.
 */
package com.ralsavex.check.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ralsavex.check.App;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.launch.LaunchActivity;
import com.ralsavex.check.bussiness.pay.event.PayOrderInfo;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.bussiness.pay.vo.PayExtDataVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.internal.WxApiHolder;

public class WXPayEntryActivity extends CheckSupportBaseActivity implements IWXAPIEventHandler{

    // 微信支付附加参数（透传）
    private PayExtDataVo payExtData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        if (!App.get().isAppLaunched()) {
            from.setClass(this, LaunchActivity.class);
            from.putExtra("KEY_FOR_FROM_WX", true);
            from.putExtra("KEY_FOR_CLASS_NAME", this.getClass().getName());
            startActivity(from);
            finish();
        } else {
            if (WxApiHolder.getWxApi() != null) {
                try {
                    WxApiHolder.getWxApi().handleIntent(from, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this activity instance
        // is reused.
        setIntent(intent);
        if (WxApiHolder.getWxApi() != null) {
            try {
                WxApiHolder.getWxApi().handleIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cast is valid only because the type check above matched a pay response.
            payExtData = PayParamUtils.parsePayExtData(((PayResp) baseResp).extData);
            // An empty extData yields null from parsePayExtData, so such a response posts nothing.
            if (payExtData != null && "0".equals(payExtData.getPayType())) {
                postPayResult(baseResp, payExtData);
            }
        }
    }

    /**
     * 通知支付结果
     */
    private void postPayResult(BaseResp baseResp, PayExtDataVo extDataVo) {
        //尝试发送支付结果信息并关闭activity
        PayResultEvent payResultEvent = new PayResultEvent();
        payResultEvent.setBaseResp(baseResp);
        EventBusHelper.post(payResultEvent);
        // finish only schedules the activity's end, so the order-info post below still runs.
        finish();

        PayOrderInfo info = new PayOrderInfo();
        // errCode carries the payment outcome; orderCategory reads back "0" when it was empty when
        // buildPayParams built the data.
        info.setState(baseResp.errCode);
        info.setExtData(((PayResp) baseResp).extData);
        if (extDataVo != null) {
            info.setOrderId(extDataVo.getOrderId());
            info.setOrderCategory(extDataVo.getOrderCategory());
        }
        EventBusHelper.post(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
