/*
 * Singleton that holds the logged-in user's state and refreshes a WeChat-based login. getInstance
 * creates it once, binds it to the shared UserLoginInfo and registers it with ApiRouter so other
 * modules can call the "isLogin" action. refreshWeChatLogin reads the first stored WXInfo row and
 * sends a login request. Every callback funnels into handleLoginResult, which either stores the
 * returned credentials and posts success events, or clears the PPU and then opens the login screen
 * or posts failure events. The accessors delegate to UserLoginInfo.
 */
package com.ralsavex.check.login.account;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.check.login.db.LoginDatabase;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.event.LoginSuccessEvent;
import com.ralsavex.check.login.request.LoginRequest;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 存储当前登录状态类
 */
@ApiController(controller = "loginInfo", module = "mainApp")
public class LoginSession {
    /**
     * Last account returned by a login request, or null after a failed one. handleLoginResult here
     * and WeChatLoginHelper both write it; volatile makes the newest value visible to other
     * threads.
     */
    public static volatile AccountVo accountInfo = null;
    public static final String TAG = "d";

    /**
     * 单例变量
     */
    private static volatile LoginSession instance;

    /**
     * 用户登录信息类
     */
    private UserLoginInfo userLoginInfo;

    private LoginSession() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from creating two instances and registering twice with ApiRouter.
     */
    public static LoginSession getInstance() {
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession();
                    instance.userLoginInfo = UserLoginInfo.getInstance();
                    ApiRouter.getInstance().register(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Only the first WXInfo row is used. A missing session or a query exception leaves the list
     * null, which is handled the same as having no stored WeChat authorisation.
     */
    public void refreshWeChatLogin(final String tag, final RequestQueue requestQueue, final Context context) {

        List<WXInfo> wxInfos = null;
        try {
            LoginDaoSession session = LoginDatabase.getSession();
            if (session != null) {
                wxInfos = session.getWXInfoDao().queryBuilder().list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wxInfos != null && wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            // Sends an automatic login of type "2" carrying the stored WeChat identifiers, city
            // and tokens, with the device token from DaoHolder.
            FormRequestEntity.get().addReqParamInfo(LoginRequest.class).setUnionId(wxInfo.getUnionID())
                    .setOpenId(wxInfo.getOpenID()).setType("2").setAutoLogin(true).setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
                    .setCity(wxInfo.getCity()).setDeviceToken(DaoHolder.deviceId).setRefreshToken(wxInfo.getRefreshToken())
                    .setAccessToken(wxInfo.getAccessToken()).send(null, new IReqWithEntityCaller<AccountVo>() {
                // onSuccess passes through onResult, while both onFail and onError pass null, so
                // every outcome reaches handleLoginResult exactly once per callback.
                @Override
                public void onSuccess(@Nullable AccountVo data, IRequestEntity reqEntity) {
                    onResult(data, reqEntity);
                }

                public void onResult(@Nullable AccountVo data, IRequestEntity reqEntity) {
                    handleLoginResult(data);
                }

                @Override
                public void onFail(ResponseErrorEntity errorEntity, IRequestEntity reqEntity) {
                    handleLoginResult(null);
                }

                @Override
                public void onError(ReqError error, IRequestEntity reqEntity) {
                    handleLoginResult(null);
                }
            });
        } else {
            // 没有微信授权信息，登录失效
            getInstance().setPPU(null, true);
            // Opens the login page from this context if it is an Activity, otherwise from the
            // current activity, otherwise posts a state-2 event.
            jumpToLogin(context);
        }
    }

    /**
     * Success needs a non-null result whose PPU and UID are both non-empty and not the text
     * "null". For example, ppu "abc" with uid "null" goes to the failure branch. On success, five
     * profile fields are stored, the login type is set to 5, a LoginResultEvent is posted and then
     * a LoginSuccessEvent with state 1.
     */
    private void handleLoginResult(AccountVo result) {
        // Set before the check, so after a failure accountInfo holds the incomplete result or
        // null.
        accountInfo = result;
        if (result != null && !StringUtils.isNullOrEmptyLiteral(result.getPpu()) && !StringUtils.isNullOrEmptyLiteral(result.getUid())) {
            getInstance().setPPU(result.getPpu());
            getInstance().setUID(result.getUid());
            getInstance().setPortrait(result.getHeadImg());
            getInstance().setNickName(result.getNickName());
            getInstance().setIsPay(result.isNeedPay(), result.getNeedPayMoney(), result.getResultPayMoney());
            LoginTypeHolder.setLoginType(5);
            LoginTypeHolder.postLoginEvent(null, null);
            LoginSuccessEvent event = new LoginSuccessEvent();
            event.setState(1);
            EventBusHelper.post(event);
        } else {
            Logger.d("http 登录失败");
            // Clears the stored PPU with forceWrite before choosing between the two failure paths
            // below.
            getInstance().setPPU(null, true);
            //1、 返回结果但 PPU 为空 =》 跳转至登录页
            if (result != null && StringUtils.isNullOrEmptyLiteral(result.getPpu())) {
                jumpToLogin(AppUtils.getAppProvider().getContext());
            } else { //2、请求失败或其他异常 =》 发送登录失败通知
                // State 2 marks failure. The type is set before postLoginEvent because that method
                // copies loginType when it posts.
                LoginSuccessEvent event = new LoginSuccessEvent();
                event.setState(2);
                EventBusHelper.post(event);
                LoginTypeHolder.setLoginType(5);
                LoginTypeHolder.postLoginEvent(null, null);
            }
        }
    }

    /**
     * A non-Activity context, such as the application context used by handleLoginResult, falls
     * through to the current fragment activity. When neither exists, no screen can be started, so
     * a state-2 event is posted instead.
     */
    private void jumpToLogin(Context context) {
        if (context != null && context instanceof Activity) {
            LoginActivity.start(context, -8);
        } else if (CheckSupportBaseActivity.getCurrentFragmentActivity() != null) {
            LoginActivity.start(CheckSupportBaseActivity.getCurrentFragmentActivity(), -8);
        } else {
            LoginSuccessEvent event = new LoginSuccessEvent();
            event.setState(2);
            EventBusHelper.post(event);
        }
    }

    /**
     * The accessors lock on this instance so calls through LoginSession are serialised;
     * setIsAuthorized, haveLogged and havePPU do not take the lock.
     */
    public synchronized void setPortrait(String portrait) {
        userLoginInfo.setPortrait(portrait);
    }

    public synchronized String getPortrait() {
        return userLoginInfo.getPortrait();
    }

    public synchronized void setNickName(String nickName) {
        userLoginInfo.setNickName(nickName);
    }

    public synchronized String getNickName() {
        return userLoginInfo.getNickName();
    }

    public synchronized void setPPU(String ppu) {
        userLoginInfo.setPPU(ppu);
    }

    public synchronized void setPPU(String ppu, boolean forceWrite) {
        userLoginInfo.setPPU(ppu, forceWrite);
    }

    public synchronized String getPpu() {
        return userLoginInfo.getPpu();
    }

    public synchronized void setUID(String uid) {
        userLoginInfo.setUID(uid);
    }

    public synchronized String getUid() {
        return userLoginInfo.getUid();
    }

    public synchronized void setIsPay(boolean isPay, String needPayMoney, String resultPayMoney) {
        userLoginInfo.setIsPay(isPay, needPayMoney, resultPayMoney);
    }

    public synchronized void removeUserInfo(boolean recordPreUid) {
        userLoginInfo.removeUserInfo(recordPreUid);
    }

    public synchronized String getUnionID() {
        return userLoginInfo.getUnionID();
    }

    public synchronized String getReserve1() {
        return userLoginInfo.getReserve1();
    }

    public void setIsAuthorized(boolean isAuthorized) {
        userLoginInfo.setIsAuthorized(isAuthorized);
    }

    /**
     * 是否已经登录
     */
    public boolean haveLogged() {
        return userLoginInfo.haveLogged();
    }

    /**
     * 是否存在登录凭证
     *
     * @return true:存在登录凭证,false:不存在登录凭证
     */
    public boolean havePPU() {
        return userLoginInfo.havePPU();
    }

    /**
     * Exposed as action "isLogin" on controller "loginInfo". The callback receives haveLogged(),
     * and a null request is ignored.
     */
    @ApiMethod(action = "isLogin", workThread = false)
    public void isLogin(ApiReq apiReq) {
        if (apiReq != null) {
            apiReq.callback(haveLogged());
        }
    }
}
