/*
 * Receives WeChat SDK callbacks for login authorization, shared messages, mini-program launches
 * and messages opened from WeChat. onCreate either forwards the incoming intent to LaunchActivity
 * when the app is not yet launched, or hands it to the shared API from WxApiHolder, which calls
 * back onReq or onResp here. Auth results are repackaged into an ErrorInfoEvent posted on the
 * event bus, while share and mini-program responses go to ShareManager.
 */
package com.ralsavex.check.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.App;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.launch.DoPushAndWebStartActivity;
import com.ralsavex.check.bussiness.launch.LaunchActivity;
import com.ralsavex.check.login.event.ErrorInfoEvent;
import com.ralsavex.check.support.share.internal.ShareManager;
import com.ralsavex.check.support.share.internal.WxApiHolder;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("onCreate ...");
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        // The same intent object is reused with only its target class changed, so the WeChat
        // extras travel to LaunchActivity along with a flag and this class's name.
        if (!App.get().isAppLaunched()) {
            from.setClass(this, LaunchActivity.class);
            from.putExtra("KEY_FOR_FROM_WX", true);
            from.putExtra("KEY_FOR_CLASS_NAME", this.getClass().getName());
            startActivity(from);
            finish();
        } else {
            try {
                WxApiHolder.getWxApi().handleIntent(from, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Only message-show requests are acted on: the message's ext string, when present, is
        // parsed as a URI and opened by DoPushAndWebStartActivity, otherwise the app is started
        // from LaunchActivity.
        if (req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            if (showReq.message != null && showReq.message.messageExt != null) {
                Intent intent = new Intent(this, DoPushAndWebStartActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(showReq.message.messageExt));
                startActivity(intent);
            } else {
                startActivity(new Intent(this, LaunchActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A mini-program launch response takes the same path as send-message responses.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                ShareManager.onWxResponse(resp);
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                handleAuthResp(resp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                ShareManager.onWxResponse(resp);
                break;
        }
        // Runs for every response type, including types matched by no case.
        finish();
    }

    /**
     * 处理微信授权相关信息，判断响应码状态做响应处理
     */
    private void handleAuthResp(BaseResp resp) {
        // Every case only breaks, so whatever the code is, the result is posted below and
        // receivers must read errCode to tell success from cancel or denial.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                break;
        }
        //EventBus通知授权结果
        Logger.d("authFinished before ...");
        // The cast holds because this method is reached only for COMMAND_SENDAUTH responses.
        postAuthEvent(resp.errCode, (SendAuth.Resp) resp);
        Logger.d("authFinished after ...");
    }

    /**
     * EventBus通知授权结果
     */
    private void postAuthEvent(int errCode, SendAuth.Resp res) {
        ErrorInfoEvent event = new ErrorInfoEvent();
        // SendAuth fields are carried in unrelated event fields: code in message, state in title,
        // lang in url and country in action, so subscribers must read them from there.
        event.setErrorCode(String.valueOf(errCode));
        event.setErrorMessage(res.code);
        event.setErrorTitle(res.state);
        event.setErrorUrl(res.lang);
        event.setErrorAction(res.country);
        EventBusHelper.post(event);
    }
}
