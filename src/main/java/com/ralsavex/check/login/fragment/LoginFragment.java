/*
 * Runs the WeChat sign-in screen. A tap on the login button, once the terms box is ticked and the
 * WeChat app is installed, sends a SendAuth request. The result comes back as an ErrorInfoEvent on
 * the main thread through the event bus registered in onCreateView. A success code is traded with
 * the server for WeChat tokens and profile in requestAccessToken and handleWxUserInfo, which then
 * either closes the page with a WechatLoginEvent or calls submitLogin. handleLoginResult then
 * shows a punishment dialog, saves the account and leaves, or opens the bind page, depending on
 * the returned AccountVo. The loggingIn flag and the host's loading state are set when the flow
 * starts and cleared on failures and after the login response.
 */
package com.ralsavex.check.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dortefen.lego.clientlog.LegoClientLog;
import com.ralsavex.check.base.dialog.punish.CheckUserPunishDialog;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.account.LoginFlags;
import com.ralsavex.check.login.account.LoginTypeHolder;
import com.ralsavex.check.login.account.LoginUtils;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.activity.LoginBindActivity;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.db.WXInfoDao;
import com.ralsavex.check.login.event.ErrorInfoEvent;
import com.ralsavex.check.login.event.WechatLoginEvent;
import com.ralsavex.check.login.request.LoginRequest;
import com.ralsavex.check.login.request.WechatAuthRequest;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.login.vo.LoginViewData;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.login.vo.WxAndUserInfoVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 登录页面
 */
public final class LoginFragment extends CheckSupportBaseFragment implements View.OnClickListener {
    /**
     * Collects WeChat info, privilege and account fields as the flow goes on; it is what gets
     * persisted and what is handed to the bind page in a bundle.
     */
    private LoginViewData viewData = new LoginViewData();
    private boolean resumed = false;
    /**
     * True from the moment the auth request is sent until a failure or a login response clears it;
     * onResume reads it to show the loading state again.
     */
    private boolean loggingIn = false;
    private RelativeLayout loginButtonLayout;
    private ImageButton readTipSelect;

    /**
     * Only compared with 2 in this class: the result is passed as a boolean to both bind-page
     * starts and picks the login type after a registered login. It must be set before the flow
     * runs.
     */
    private int operateType = 0;
    private int targetCode = -1;
    /**
     * Defaults to true; read only once the WeChat data has arrived, where false skips the server
     * login entirely.
     */
    private boolean needLogin = true;
    private int loginSource = 0;


    /**
     * 待传递的登录信息
     */
    private static LoginViewData pendingViewData;

    /**
     * The field is static, so the value outlives this fragment and is shared by every instance;
     * within this class it is assigned only here, from the userstatus 2 path of handleLoginResult.
     */
    public static void setPendingViewData(LoginViewData pendingViewData) {
        LoginFragment.pendingViewData = pendingViewData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must stay paired with the unregister call in onDestroy; without this registration
        // wxLoginCallBack never receives the WeChat result.
        EventBusHelper.register(this);
        View rootView = inflater.inflate(R.layout.loginlib_fragment_login, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化views
     *
     * @param rootView LoginFragment对应view的root view
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.back_img).setOnClickListener(this);
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        loginButtonLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_btn_layout);
        loginButtonLayout.setOnClickListener(this);
        readTipSelect = (ImageButton) rootView.findViewById(R.id.ib_read_tip_select);
        readTipSelect.setOnClickListener(this);
        // Both start selected, so the terms count as accepted at first; the button's selected
        // state is the flag onClick checks before any request is sent.
        readTipSelect.setSelected(true);
        loginButtonLayout.setSelected(true);

        ZZRelativeLayout rlSub = (ZZRelativeLayout) rootView.findViewById(R.id.rl_sub_root_view);
        // Pushes content down by the status bar height, which goes with shouldFitSystemWindows
        // returning false.
        rlSub.setPadding(rlSub.getPaddingLeft(), rlSub.getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                rlSub.getPaddingRight(), rlSub.getPaddingBottom());
        // The sub layout is forced to the full display height reported by the device info.
        rlSub.getLayoutParams().height = AppUtils.getDeviceInfo().getScreenHeight();
        // Changing the height on the LayoutParams object alone does not relayout the view, so the
        // layout pass is requested explicitly.
        rlSub.requestLayout();
    }

    /**
     * Creates the WXInfo lazily inside viewData and never returns null, so handleWxUserInfo,
     * submitLogin and saveLoginInfo all read and write the same instance.
     */
    private WXInfo getOrCreateWxInfo() {
        if (viewData.getWxInfo() == null) {
            viewData.setWxInfo(new WXInfo());
        }
        return viewData.getWxInfo();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: terms accepted, WeChat API present and app installed; only when
        // both pass is loading shown and the request sent.
        if (v.getId() == R.id.rl_login_btn_layout) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "LOGINWXBUTTON");
            // The button's selected state mirrors the tick box, so an unticked box stops here with
            // a toast asking the user to accept the terms, and loggingIn stays false.
            if (!loginButtonLayout.isSelected()) {
                ToastMaker.make("登录前请阅读并接受以下条款", ToastStyle.ALERT).show();
                LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "keyInfo", "wechatStartLoginNotAcceptRule");
                return;
            }

            // getWxApi can return null, so it is checked before isWXAppInstalled; either failure
            // only shows an install toast.
            if (WxApiHolder.getWxApi() == null || !WxApiHolder.getWxApi().isWXAppInstalled()) {
                LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "keyInfo", "wechatStartLoginNotInstallWX");
                ToastMaker.make("请安装微信APP后再次登录", ToastStyle.ALERT).show();
                return;
            }

            ((LoginActivity) getActivity()).setLoading(true);
            // Set before sendReq so that, after the WeChat app has been in front and this page
            // resumes, onResume shows loading again. The host activity must be a LoginActivity for
            // the casts in this class to succeed.
            loggingIn = true;

            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info and friend scopes; the state field carries DaoHolder.appTag
            // with the request.
            req.scope = "snsapi_userinfo,snsapi_friend";
            req.state = DaoHolder.appTag;
            // The call only hands the request to the WeChat app; the answer arrives later as an
            // ErrorInfoEvent in wxLoginCallBack.
            WxApiHolder.getWxApi().sendReq(req);

            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "keyInfo", "wechatStartLogin");
        } else if (v.getId() == R.id.tv_agree) {
            // The agreement and privacy links open through the router with URLs held in DaoHolder.
            Router.parseUrl(DaoHolder.userAgreementUrl).navigate(getActivity());
        } else if (v.getId() == R.id.tv_privacy_policy) {
            Router.parseUrl(DaoHolder.privacyUrl).navigate(getActivity());
        } else if (v.getId() == R.id.ib_read_tip_select) {
            // Keeps the tick box, the button's selected state and its enabled state in step, so
            // while unticked the button also stops taking clicks.
            if (readTipSelect.isSelected()) {
                readTipSelect.setSelected(false);
                loginButtonLayout.setSelected(false);
                loginButtonLayout.setEnabled(false);
            } else {
                readTipSelect.setSelected(true);
                loginButtonLayout.setSelected(true);
                loginButtonLayout.setEnabled(true);
            }
        }
        // Checked as a separate if; back_img matches none of the branches above, so a tap only
        // clears user info with removeUserInfo(false) and closes the activity.
        if (v.getId() == R.id.back_img) {
            UserLoginInfo.getInstance().removeUserInfo(false);
            getActivity().finish();
        }
    }

    /**
     * @param event 微信回调data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    @Keep
    public void wxLoginCallBack(ErrorInfoEvent event) {
        if (event == null) {
            return;
        }
        String errorCode = event.getErrorCode();
        // On success the event's message field carries the auth code, not text; an errorCode of
        // "0" marks success.
        String code = event.getErrorMessage();
        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "keyInfo", "wechatAccessStartGetToken",
                "getActivity is null ? ", getActivity() == null ? "1" : "0");

        // Any other error code ends the attempt quietly: loggingIn is cleared and loading hidden,
        // with no toast.
        if ("0".equals(errorCode)) {
            // 获取access token
            try {
                // A Throwable from starting the request is only printed, and the trace below still
                // runs.
                requestAccessToken(code);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "keyInfo", "wechatAccessStartGetToken");
        } else {
            loggingIn = false;
            if (getActivity() != null) {
                ((LoginActivity) getActivity()).setLoading(false);
            }
        }
    }

    /**
     * 请求accessToken
     *
     * @param code 请求微信accessToken的code
     */
    private void requestAccessToken(String code) {
        try {
            if (getActivity() != null) {
                ((CheckSupportBaseActivity) getActivity()).setLoading(true);
            }
            // The code is prefixed with "code_" and encrypted with LoginUtils before sending; for
            // example a code "abc" is sent as the encryption of "code_abc".
            FormRequestEntity.get().addReqParamInfo(WechatAuthRequest.class)
                    .setCode(LoginUtils.encryptWithAuthKey("code_" + code))
                    .send(getCancellable(), new IReqWithEntityCaller<WxAndUserInfoVo>() {
                        @Override
                        public void onSuccess(WxAndUserInfoVo o, IRequestEntity requestEntity) {
                            handleSuccess(o, requestEntity);
                        }

                        // A null body still reaches handleWxUserInfo, where it takes the failure
                        // branch and shows this data-error message.
                        public void handleSuccess(WxAndUserInfoVo data, IRequestEntity requestEntity) {
                            handleWxUserInfo(
                                    data,
                                    "数据异常"
                            );
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            String errMsg;
                            // Prefers the server's own error text and falls back to a generic
                            // login-failed message when the entity or its message is missing.
                            if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                                errMsg = errorEntity.getRespErrorMsg();
                            } else {
                                errMsg = "登录失败";
                            }
                            LegoClientLog.trace(
                                    AppUtils.getAppProvider().getApplicationContext(),
                                    "PAGELOGIN",
                                    "LOGINGETWECHATDATAFAIL",
                                    "errMsg",
                                    errMsg,
                                    "errCode",
                                    errorEntity == null ? "NO_CODE" : ("" + errorEntity.getRespCode()),
                                    "errExp",
                                    "onFail");
                            // Passing null sends handleWxUserInfo down its failure branch: toast,
                            // hide loading, clear loggingIn.
                            handleWxUserInfo(
                                    null,
                                    errMsg
                            );
                        }

                        @Override
                        public void onError(ReqError error, IRequestEntity requestEntity) {
                            LegoClientLog.trace(
                                    AppUtils.getAppProvider().getApplicationContext(),
                                    "PAGELOGIN",
                                    "LOGINGETWECHATDATAFAIL",
                                    "errMsg",
                                    "登录失败",
                                    "errCode",
                                    "NO_CODE",
                                    "errExp",
                                    error == null ? "onError" : error.getMessage()
                            );
                            // Transport errors use a fixed message; the trace above records the
                            // error's message, or "onError" when the error itself is null.
                            handleWxUserInfo(
                                    null,
                                    "登录失败"
                            );
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 处理wx登录返回的用户信息
     * 如果成功, 则提交到服务器后台
     *
     * @param wxUserInfo 微信端登录信息
     * @param errMsg     失败信息
     */
    private void handleWxUserInfo(WxAndUserInfoVo wxUserInfo, String errMsg) {
        // When the fragment is detached the result is dropped, and loggingIn is left as it was.
        if (getActivity() == null) {
            return;
        }
        if (wxUserInfo != null) {
            getOrCreateWxInfo().setUnionID(wxUserInfo.getUnionId());
            getOrCreateWxInfo().setOpenID(wxUserInfo.getOpenId());
            getOrCreateWxInfo().setAccessToken(wxUserInfo.getAccessToken());
            getOrCreateWxInfo().setRefreshToken(wxUserInfo.getRefreshToken());
            // The reserve fields record the app version and the current time in milliseconds at
            // the moment the tokens arrive.
            getOrCreateWxInfo().setReserve1(AppUtils.getAppProvider().getAppVersion());
            getOrCreateWxInfo().setReserve2(String.valueOf(System.currentTimeMillis()));
            // expiresIn is multiplied by 1000 before it is stored, for example 7200 becomes
            // 7200000.
            UserLoginInfo.getInstance().setExpires(wxUserInfo.getExpiresIn() * 1000);
            UserLoginInfo.getInstance().setIsAuthorized(true);
            getOrCreateWxInfo().setNickName(wxUserInfo.getNickName());
            getOrCreateWxInfo().setCountry(wxUserInfo.getCountry());
            getOrCreateWxInfo().setProvince(wxUserInfo.getProvince());
            getOrCreateWxInfo().setCity(wxUserInfo.getCity());
            getOrCreateWxInfo().setSex(wxUserInfo.getSex());
            getOrCreateWxInfo().setHeadImageUrl(wxUserInfo.getHeadImgUrl());

            LegoClientLog.trace(
                    AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINGETWECHATDATASUCCESS",
                    "needLogin",
                    String.valueOf(needLogin),
                    "nickName",
                    wxUserInfo.getNickName()
            );

            // With needLogin the WeChat data goes on to the server; otherwise only the union id is
            // published and the page closes.
            if (needLogin) {
                submitLogin(wxUserInfo.getPrivilege());
            } else {
                if (getActivity() == null || getOrCreateWxInfo() == null) {
                    return;
                }
                // The event carries only the union id; no login request is made and nothing is
                // persisted on this path.
                WechatLoginEvent event = new WechatLoginEvent();
                event.setUnionId(getOrCreateWxInfo().getUnionID());
                EventBusHelper.post(event);
                getActivity().finish();
            }
        } else {
            // Failure branch for a null body, onFail and onError alike; the trace reports code "0"
            // and "onSuccess" whatever the cause.
            ToastMaker.make(errMsg, ToastStyle.ALERT).show();
            ((LoginActivity) getActivity()).setLoading(false);
            loggingIn = false;
            LegoClientLog.trace(
                    AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINGETWECHATDATAFAIL",
                    "errMsg",
                    errMsg,
                    "errCode",
                    "0",
                    "errExp",
                    "onSuccess"
            );
        }
    }

    /**
     * 将微信返回的用户信息提交给服务器
     *
     * @param privilege 用户微信权限信息
     */
    private void submitLogin(ArrayList<String> privilege) {
        // Stores the privilege list in viewData so it travels to the bind page with the rest of
        // the data.
        viewData.setPrivilege(privilege);
        // Login type "2" is sent with the stored WeChat ids and tokens; the privilege list goes as
        // its toString, so [a, b] becomes "[a, b]" and null becomes an empty string.
        FormRequestEntity.get().addReqParamInfo(LoginRequest.class)
                .setOpenId(getOrCreateWxInfo().getOpenID())
                .setUnionId(getOrCreateWxInfo().getUnionID())
                .setType("2")
                .setCity(getOrCreateWxInfo().getCity())
                .setPrivilege(privilege == null ? "" : privilege.toString())
                .setAccessToken(getOrCreateWxInfo().getAccessToken())
                .setRefreshToken(getOrCreateWxInfo().getRefreshToken())
                .sendWithType(
                        getCancellable(),
                        new IReqWithEntityCaller<AccountVo>() {
                            @Override
                            public void onSuccess(AccountVo o, IRequestEntity requestEntity) {
                                handleSuccess(o, requestEntity);
                            }

                            public void handleSuccess(AccountVo data, IRequestEntity requestEntity) {
                                // A detached fragment returns at once, without hiding loading or
                                // clearing loggingIn.
                                if (LoginFragment.this.getActivity() == null) {
                                    return;
                                }
                                // The result is handled before loading is hidden, so a bind page
                                // or main page can start while the loading state is still shown.
                                handleLoginResult(data, "请求成功", "0", "onSuccess");
                                ((LoginActivity) LoginFragment.this.getActivity()).setLoading(false);
                                loggingIn = false;
                            }

                            @Override
                            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                if (LoginFragment.this.getActivity() == null) {
                                    return;
                                }
                                // Message choice: no source string gives the "login error" text, a
                                // source with no message gives "login failed", otherwise the
                                // server message. A null errorEntity makes both strings empty and
                                // so gives "login error".
                                String exceptionString = errorEntity == null ? "" : errorEntity.getSourceString();
                                String errorStr = errorEntity == null ? "" : errorEntity.getRespErrorMsg();
                                String showMsg;
                                if (TextUtils.isEmpty(exceptionString)) {
                                    showMsg = "登录错误";
                                } else if (TextUtils.isEmpty(errorStr)){
                                    showMsg = "登录失败";
                                } else {
                                    showMsg = errorStr;
                                }
                                handleLoginResult(
                                        null,
                                        showMsg,
                                        errorEntity == null ? "NO_CODE" : ("" + errorEntity.getRespCode()),
                                        "onFail"
                                );
                                ((LoginActivity) LoginFragment.this.getActivity()).setLoading(false);
                                loggingIn = false;
                            }

                            @Override
                            public void onError(ReqError error, IRequestEntity requestEntity) {
                                if (LoginFragment.this.getActivity() == null) {
                                    return;
                                }
                                // Client-side errors use a fixed message, with error.toString(),
                                // or "nullReqError", as the logged exception detail.
                                handleLoginResult(
                                        null,
                                        "客户端错误，登录失败。",
                                        "NO_CODE",
                                        error == null ? "nullReqError" : error.toString()
                                );
                                ((LoginActivity) LoginFragment.this.getActivity()).setLoading(false);
                                loggingIn = false;
                            }
                        }
                );
    }

    /**
     * 处理登录结果
     * 登录成功，跳转绑定或者引导页面
     * 失败则给出提示信息
     *
     * @param accountVo 登录请求后端返回结果包装体
     * @param msg       结果提示消息
     */
    private void handleLoginResult(AccountVo accountVo, String msg, String errCode, String errExp) {
        // Alert window info takes priority: the dialog is shown and the method returns before any
        // account data is copied or saved, so the user stays logged out.
        if (accountVo != null && accountVo.getAlertWinInfo() != null) {
            CheckUserPunishDialog
                    .create(getActivity(), accountVo.getAlertWinInfo())
                    .setListener(new CheckUserPunishDialog.PunishDialogListener() {
                        @Override
                        public void onAction(int actionType) {
                            // Only action types 0 and 1 are traced; any other value is ignored.
                            switch (actionType) {
                                case 0:
                                    LegoClientLog.trace(
                                            AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "loginDialogKnowClick"
                                    );
                                    break;
                                case 1:
                                    LegoClientLog.trace(
                                            AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "loginDialogReasonClick"
                                    );
                                    break;
                                //其他情况,不进行上传
                                default:
                                    break;
                            }
                        }
                    })
                    .showDialog();
            LegoClientLog.trace(
                    AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "loginDialogShow"
            );
            return;
        }

        if (accountVo != null) {
            viewData.setPPU(accountVo.getPpu());
            viewData.setUID(accountVo.getUid());
            viewData.setIsPay(accountVo.isNeedPay());
            viewData.setNeedPayMoney(accountVo.getNeedPayMoney());
            viewData.setResultPayMoney(accountVo.getResultPayMoney());
            viewData.setHeaderImage(accountVo.getHeadImg());
            viewData.setNickName(accountVo.getNickName());
            // The boolean bind flag is stored as an int, 1 or 0.
            if (accountVo.isBind()) {
                viewData.setIsBind(1);
            } else {
                viewData.setIsBind(0);
            }
            // Logs only the length of the ppu, or -1 when it is null, never its value.
            LegoClientLog.trace(
                    AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGININVOKELOGINSUCCESS",
                    "isReg",
                    String.valueOf(accountVo.isRegister()),
                    "isBind",
                    String.valueOf(accountVo.isBind),
                    "ppuSize",
                    accountVo.getPpu() == null ? "-1" : String.valueOf(accountVo.getPpu().length()),
                    "userstatus",
                    String.valueOf(accountVo.getUserstatus())
            );

            // Any positive userstatus records the register flag, but only 2 changes the path;
            // other positive values fall through to the normal save below.
            if (accountVo.getUserstatus() > 0) {
                viewData.setIsRegister(accountVo.isRegister() ? 1 : 0);
                // userstatus 2 keeps the login state in memory only and writes no WXInfo row. It
                // publishes viewData through the static pendingViewData as well as the bundle,
                // then opens the bind page with mode 1.
                if (accountVo.getUserstatus() == 2) {
                    // userstatus 为 2 时跳转绑定页面
                    keepLoginStateInMemory();
                    // Published before the bind page starts, so that page can read the data from
                    // the static field as well as from the bundle.
                    setPendingViewData(viewData);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", viewData);
                    LoginBindActivity.start(
                            this,
                            1,
                            bundle,
                            operateType == 2);
                    return;
                }
            }

            // Runs for registered and unregistered accounts alike, before the branch, so the
            // WeChat row and the session fields are stored in both cases.
            saveLoginInfo();
            if (accountVo.isRegister()) {
                LoginFlags.setLaunchFlag();
                viewData.setIsRegister(1);
                // operateType 2 selects login type 1; every other operate type selects 6.
                if (operateType == 2) {
                    LoginTypeHolder.setLoginType(1);
                } else {
                    LoginTypeHolder.setLoginType(6);
                }

                // An empty previous uid, or one equal to the new uid, just closes the page. A
                // different account, for example previous "100" and new "200", restarts the main
                // page with NEW_TASK and CLEAR_TASK so the old task is dropped.
                if (AppUtils.getToolUtils().isEmpty(UserLoginInfo.getInstance().getPRE_UID(), false) ||
                        UserLoginInfo.getInstance().getPRE_UID().equals(accountVo.getUid())) {
                    getActivity().finish();
                } else if (isAdded()) {
                    Router.createJumpBus()
                            .setTradeLine("core")
                            .setPageType("mainPage")
                            .setAction("jump")
                            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigate(getActivity());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                // Pay state is written after navigation has been requested, using the account's
                // own values rather than viewData.
                UserLoginInfo.getInstance().setIsPay(accountVo.isNeedPay(), accountVo.getNeedPayMoney(), accountVo.getResultPayMoney());
            } else {
                // Unregistered accounts set the register flag instead of the launch flag and go on
                // to the bind page rather than finishing.
                LoginFlags.setIsRegister();
                viewData.setIsRegister(0);
                // Unregistered accounts open the bind page in mode 2 with targetCode, which
                // is -1 unless setTargetCode was called.
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", viewData);
                LoginBindActivity.start(
                        this,
                        2,
                        bundle,
                        targetCode,
                        operateType == 2
                );
            }
        } else {
            // A null account means a failed request: the chosen message is toasted and traced with
            // its code and detail.
            ToastMaker.make(msg, ToastStyle.ALERT).show();
            LegoClientLog.trace(
                    AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGININVOKELOGINFAIL",
                    "errMsg",
                    msg,
                    "errCode",
                    errCode,
                    "errExp",
                    errExp
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 保存登录信息
     */
    private void saveLoginInfo() {
        // The DAO provider may be null; then the database step is skipped, but the session fields
        // below are still set.
        WXInfoDao wxInfoDao = DaoHolder.wxInfoDaoProvider == null ? null : DaoHolder.wxInfoDaoProvider.getWXInfoDao();
        if (wxInfoDao != null) {
            try {
                // Everything is deleted before the insert, so the table holds only the current
                // account's WXInfo row.
                wxInfoDao.deleteAll();
                wxInfoDao.insertOrReplace(getOrCreateWxInfo());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Copies the account fields from viewData into the shared UserLoginInfo singleton.
        UserLoginInfo.getInstance().setPPU(viewData.getPPU());
        UserLoginInfo.getInstance().setUID(viewData.getUID());
        UserLoginInfo.getInstance().setPortrait(viewData.getHeaderImage());
        UserLoginInfo.getInstance().setNickName(viewData.getNickName());
        UserLoginInfo.getInstance().setIsPay(viewData.isPay(), viewData.getNeedPayMoney(), viewData.getResultPayMoney());
    }

    private void keepLoginStateInMemory() {
        UserLoginInfo.getInstance().setPPU(viewData.getPPU());
        UserLoginInfo.getInstance().setUID(viewData.getUID());
        UserLoginInfo.getInstance().setPortrait(viewData.getHeaderImage());
        UserLoginInfo.getInstance().setNickName(viewData.getNickName());
        UserLoginInfo.getInstance().setIsPay(viewData.isPay(), viewData.getNeedPayMoney(), viewData.getResultPayMoney());
        // Differs from saveLoginInfo in writing no database row and in clearing the disk cache, so
        // this session stays in memory only.
        UserLoginInfo.getInstance().clearLoginDataDiskCache();
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onDestroy() {
        //取消事件注册
        EventBusHelper.unregister(this);
        super.onDestroy();
        // View references are dropped after super.onDestroy so the fragment no longer holds on to
        // the inflated views.
        loginButtonLayout = null;
        readTipSelect = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Restores the loading state when the user comes back mid-login, for example from the
        // WeChat app.
        if (loggingIn) {
            ((LoginActivity) getActivity()).setLoading(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    /**
     * This and the other setters are meant to be called before login starts; their values are read
     * only when results arrive.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setTargetCode(int targetCode) {
        this.targetCode = targetCode;
    }

    /**
     * 是否需要登录
     *
     * @param needLogin true:需要登录 false: 不需要登录
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setLoginSource(int loginSource) {
        this.loginSource = loginSource;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1000 closes the host activity; any other result leaves
        // the page open for another try.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }
}
