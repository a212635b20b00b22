/*
 * Event that carries a WeChat SDK response to subscribers. WechatPayHandler reads its errCode to
 * choose between querying the server and reporting cancel.
 */
package com.ralsavex.check.bussiness.pay.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.ralsavex.check.base.event.BaseEvent;

/**
 * pay 微信模块的事件
 *
 */
public class PayResultEvent extends BaseEvent {
    private BaseResp baseResp;

    public BaseResp getBaseResp() {
        return baseResp;
    }

    public void setBaseResp(BaseResp baseResp) {
        this.baseResp = baseResp;
    }
}
