// Stand-in for the WeChat app behind the opensdk's IWXAPI, which can't be had here. It reports
// WeChat as installed with the SDK's own API level and answers requests as the WeChat app does:
// an auth request (SendAuth.Req) comes back to <package>.wxapi.WXEntryActivity as a SendAuth.Resp
// (errCode 0, a fresh code, the request's state), a share (SendMessageToWX.Req) comes back there
// as a SendMessageToWX.Resp saying the message was sent (errCode 0), a pay request (PayReq) comes back to
// <package>.wxapi.WXPayEntryActivity as a PayResp that says "not paid" (user cancelled) unless a
// test's own call to setPayResult says otherwise. The host installs it where the app keeps its
// IWXAPI (WxApiHolder.wxApi).
package stubs.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * sendReq records every request in sent and starts the matching entry activity, and handleIntent
 * later turns that activity's intent back into a response for the app's handler.
 */
public class WeChatApiStub implements IWXAPI {

    private static final String COMMAND = "_wxapi_command_type";

    private final Context context;
    private final List<BaseReq> sent = new ArrayList<>();
    private int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    public WeChatApiStub(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The errCode the next pay answers carry; only a test's own call sets it to paid (0). */
    public void setPayResult(int errCode) {
        payResult = errCode;
    }

    /** The requests the app handed to WeChat, in order. */
    public List<BaseReq> sent() {
        return sent;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return registerApp(appId);
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, whereas the real SDK checks whether the WeChat app is on the device.
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return Build.SDK_INT;
    }

    @Override
    public boolean openWXApp() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            resp.state = ((SendAuth.Req) req).state;
            resp.transaction = req.transaction;
            return deliver("WXEntryActivity", resp);
        }
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            return deliver("WXEntryActivity", resp);
        }
        if (req instanceof PayReq) {
            PayResp resp = new PayResp();
            resp.errCode = payResult;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            resp.transaction = req.transaction;
            return deliver("WXPayEntryActivity", resp);
        }
        // Any other request type fails here, where the real SDK would pass it on to WeChat.
        return false;
    }

    /** Starts the app's entry activity with the answer in its extras, as the WeChat app does. */
    private boolean deliver(String entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putInt(COMMAND, resp.getType());
        Intent intent = new Intent()
                .setClassName(context, context.getPackageName() + ".wxapi." + entry)
                .putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        // The answer is dropped and success reported; the real SDK hands it back to WeChat.
        return true;
    }

    /** Reads an answer this stand-in delivered and hands it to the app's handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(COMMAND)) {
            return false;
        }
        switch (extras.getInt(COMMAND)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                handler.onResp(new PayResp(extras));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
