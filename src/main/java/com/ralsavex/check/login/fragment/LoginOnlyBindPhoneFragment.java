/*
 * Runs a phone-binding screen: the user enters a mobile number, the server checks whether it is
 * already bound, a captcha is requested, then the typed captcha is verified and the account's
 * mobile is updated. Two text watchers enable the bind button from the lengths of the two fields.
 * They share the isMobileValid, isCaptchaValid and isSendingCaptcha flags with the request
 * callbacks and the countdown's onFinish. The server steps chain in a fixed order:
 * requestCheckMobile, then handleCheckMobileResult, then requestCaptcha; the bind tap starts
 * verifyCaptcha, then modifyUserPhone, then onBindResult. loginData carries the captcha id and
 * type between steps and supplies the login details stored on success.
 */
package com.ralsavex.check.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.account.LoginTypeHolder;
import com.ralsavex.check.login.account.LoginUtils;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.account.VerifyCodeTimer;
import com.ralsavex.check.login.db.WXInfoDao;
import com.ralsavex.check.login.request.CheckMobileRequest;
import com.ralsavex.check.login.request.GetCaptchaRequest;
import com.ralsavex.check.login.request.UpdateRequest;
import com.ralsavex.check.login.request.VerifyCaptchaRequest;
import com.ralsavex.check.login.vo.CaptchaVo;
import com.ralsavex.check.login.vo.CheckMobileVo;
import com.ralsavex.check.login.vo.LoginViewData;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.login.vo.UserModifyVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

/**
 * One instance handles taps on all of its clickable views and receives the countdown's finish
 * callback, so onClick dispatches on the view id.
 */
public class LoginOnlyBindPhoneFragment extends CheckSupportBaseFragment implements View.OnClickListener, VerifyCodeTimer.FinishListener {
    private ZZEditText mobileEdit;
    private ZZEditText captchaEdit;
    private TextWatcher mobileWatcher;
    private TextWatcher captchaWatcher;
    private Button bindButton;
    private View view;
    private VerifyCodeTimer countDownHelper;
    /**
     * Minimum captcha length, read from resources in onCreateView; the captcha watcher compares
     * the field length against it on every edit.
     */
    private int captchaLength;
    private ZZTextView sendCaptchaView;
    /**
     * Read from the "data" argument. handleCheckMobileResult clears its captcha id on each
     * successful mobile check, and a successful captcha request sets it again. The bind tap
     * refuses to proceed while that id is empty.
     */
    private LoginViewData loginData;

    /**
     * The bind button is enabled only when this flag and isCaptchaValid are both true; each
     * watcher updates its own flag and checks the other one.
     */
    private boolean isMobileValid = false;
    private boolean isCaptchaValid = false;
    /**
     * True from the moment the countdown starts until onFinish. While it is set, the mobile
     * watcher ignores edits.
     */
    private boolean isSendingCaptcha = false;

    // 问候语控件
    private TextView greetView;

    // 是否被踢下线
    private boolean isKick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The length is only read here and used later by the captcha watcher, so it must be set
        // before the user can type.
        captchaLength = AppUtils.getAppProvider().getApplicationContext().getResources().getInteger(R.integer.validate_code_length);
        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhonePv");
        // loginData can be null at this point; the greeting below handles that case.
        loginData = getArguments().getParcelable("data");
        // The watcher fields are assigned here and attached to the edit fields further down, so
        // this call has to come before addTextChangedListener.
        initTextWatchers();

        view = inflater.inflate(R.layout.loginlib_fragment_login_bind, container, false);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText("绑定手机号");

        greetView = view.findViewById(R.id.greet_tv);
        // Falls back to a bare "Hi" when there is no data, no WX info or an empty nickname; a
        // nickname "Amy" gives "Hi，Amy".
        if (loginData == null || loginData.getWxInfo() == null || TextUtils.isEmpty(loginData.getWxInfo().getNickName())) {
            greetView.setText("Hi");
        } else {
            greetView.setText(String.format("Hi，%s", loginData.getWxInfo().getNickName()));
        }

        bindButton = view.findViewById(R.id.bt_bind);
        bindButton.setOnClickListener(this);
        sendCaptchaView = view.findViewById(R.id.tv_send_captcha);
        sendCaptchaView.setOnClickListener(this);
        view.findViewById(R.id.back_img).setOnClickListener(this);
        view.findViewById(R.id.tv_get_capture_fail).setOnClickListener(this);

        mobileEdit = view.findViewById(R.id.et_mobile);
        mobileEdit.addTextChangedListener(mobileWatcher);
        captchaEdit = view.findViewById(R.id.et_captcha);
        captchaEdit.addTextChangedListener(captchaWatcher);

        // The countdown is bound to the send-captcha view and built with the label "重新发送" and the
        // values 60 and 1. It is only started from handleCheckMobileResult, and its end reaches
        // onFinish through the listener set next.
        countDownHelper = new VerifyCodeTimer(sendCaptchaView, "", "重新发送", 60, 1);
        countDownHelper.setListener(this);

        View titleBar = view.findViewById(R.id.rl_title_bar);
        // Adds the status bar height to the title bar's top padding so the title sits below the
        // status bar; a top padding of 10 with a bar height of 24 becomes 34.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        return view;
    }

    /**
     * Builds both watchers. Only afterTextChanged does any work; the other two callbacks are
     * required by the interface and left empty.
     */
    private void initTextWatchers() {
        mobileWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a captcha countdown runs, edits to the mobile field are ignored here, so
                // isMobileValid and the bind button keep their last state until onFinish
                // clears the flag.
                if (!isSendingCaptcha) {
                    // Only the length is tested here: 10 characters disable the button, and 11 or
                    // more mark the number usable. The full format check happens on the
                    // send-captcha tap through LoginUtils.isValidPhone.
                    if (s.length() < 11) {
                        isMobileValid = false;
                        bindButton.setEnabled(false);
                    } else {
                        isMobileValid = true;
                        // Typing a long enough number never enables the button by itself; a long
                        // enough captcha is also needed.
                        if (isCaptchaValid) {
                            bindButton.setEnabled(true);
                        }
                    }
                }
            }
        };

        captchaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the mobile watcher, this one is not gated by isSendingCaptcha. With a
                // captcha length of 6, five characters disable the button, and the sixth enables
                // it if the mobile flag is already true.
                if (s.length() < captchaLength) {
                    isCaptchaValid = false;
                    bindButton.setEnabled(false);
                } else {
                    if (isMobileValid) {
                        bindButton.setEnabled(true);
                    }
                    // The flag is set after the enable check, but that check reads only
                    // isMobileValid, so the order does not change the result.
                    isCaptchaValid = true;
                }
            }
        };
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off, so this screen can only be left through the back image or by
        // finishing after a bind.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Binding requires a captcha id in loginData, so the user must first get a successful
        // captcha response for the current check. An empty field gets a prompt instead, and no
        // request is sent.
        if (v.getId() == R.id.bt_bind) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindVerifyCaptchaBtnClick");
            if (!TextUtils.isEmpty(loginData.getCaptchaID())) {
                String captchString = captchaEdit.getText().toString();
                if (StringUtils.isNullOrEmptyLiteral(captchString)) {
                    ToastMaker.make(AppUtils.getAppProvider().getApplicationContext().getString(R.string.please_input_verification_code), ToastStyle.INFO).show();
                    return;
                }
                ((CheckSupportBaseActivity) getActivity()).setLoading(true);
                verifyCaptcha(captchString);
            } else {
                ToastMaker.make("请获取验证码", ToastStyle.INFO).show();
            }
        } else if (v.getId() == R.id.tv_send_captcha) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindGetCaptchaBtnClick");
            String mobile = mobileEdit.getText().toString();
            // Focus moves from the mobile field to the send view before the number is validated.
            sendCaptchaView.requestFocus();
            mobileEdit.clearFocus();
            // An empty or malformed number only shows an alert; no request is made and the loading
            // state is untouched.
            if (StringUtils.isNullOrEmptyLiteral(mobile) || !LoginUtils.isValidPhone(mobile)) {
                ToastMaker.make("请输入正确的手机号", ToastStyle.ALERT).show();
            } else {
                ((CheckSupportBaseActivity) getActivity()).setLoading(true);
                // Clearing the captcha field fires the captcha watcher, which resets
                // isCaptchaValid and disables the bind button before the new check starts.
                captchaEdit.setText("");
                requestCheckMobile(mobile);
            }
        } else if (v.getId() == R.id.tv_get_capture_fail) {
            // Delegates to LoginUtils.showInvalidCodeToast with this fragment's manager.
            LoginUtils.showInvalidCodeToast(getFragmentManager());
        } else if (v.getId() == R.id.back_img && getActivity() != null) {
            // The back tap only finishes when the fragment is still attached to an activity.
            getActivity().finish();
        }
    }

    /**
     * 请求验证手机是否已绑定
     */
    private void requestCheckMobile(final String mobile) {
        // The caller has turned loading on. Every callback below turns it off, after first
        // returning early if the fragment has lost its activity, so the cast never runs on a null
        // activity.
        FormRequestEntity.get().addReqParamInfo(CheckMobileRequest.class)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<CheckMobileVo>() {
                    @Override
                    public void onSuccess(CheckMobileVo result, IRequestEntity requestEntity) {
                        onCheckMobileSuccess(result, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // The server's message is shown when present; a null entity or an empty
                        // message falls back to "验证手机失败".
                        ToastMaker.make(errorEntity == null || AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), false)
                                ? "验证手机失败" : errorEntity.getRespErrorMsg(), ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneCheckFail");
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("验证手机失败", ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneCheckFail");
                    }

                    // This is a plain method on the anonymous caller, reached only through
                    // onSuccess; it hands the result to handleCheckMobileResult with the captured
                    // mobile.
                    public void onCheckMobileSuccess(CheckMobileVo result, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        handleCheckMobileResult(result, mobile);
                    }
                });
    }

    /**
     * A null result only shows a toast and logs the failure. Otherwise the old captcha id is
     * cleared first, so a captcha fetched for an earlier number cannot be verified against this
     * one.
     */
    private void handleCheckMobileResult(CheckMobileVo result, final String mobile) {
        if (result == null) {
            ToastMaker.make("服务器错误", ToastStyle.INFO).show();
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneCheckFail");
        } else {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneCheckSuccess", "isBind", String.valueOf(result.isIsBind()));
            loginData.setCaptchaID(null);
            if (!result.isIsBind()) {
                // For an unbound number, the countdown starts and the send flag is raised before
                // the captcha request returns, which freezes the mobile watcher for the whole
                // countdown.
                isSendingCaptcha = true;
                countDownHelper.start();
                requestCaptcha(mobile);
            } else {
                // For a number that is already bound, a two-option confirmation dialog is shown
                // with the mobile formatted into the message, and no captcha is requested yet.
                DialogBuilder.create()
                        .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig()
                                .setTitle("提示")
                                .setContent(String.format(AppUtils.getAppProvider().getString(R.string.phone_number_has_already_bind), mobile))
                                .setOptions(new String[]{"取消", "确定"})
                        )
                        .setStyle(new DialogButtonConfig().setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                // Only event position 1002 starts the countdown and the request.
                                // Any other position leaves the captcha id null, so a later bind
                                // tap shows "请获取验证码".
                                switch (event.getPosition()) {
                                    case 1002:
                                        isSendingCaptcha = true;
                                        countDownHelper.start();
                                        requestCaptcha(mobile);
                                        break;
                                }
                            }
                        })
                        .show(getFragmentManager());
            }
        }
    }

    /**
     * 申请验证码
     */
    private void requestCaptcha(final String mobile) {
        // Sends type "1", level "4" and the mobile. Loading is turned off again in every callback,
        // even though it was already off after the mobile check.
        FormRequestEntity.get().addReqParamInfo(GetCaptchaRequest.class)
                .setType("1")
                .setLevel("4")
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<CaptchaVo>() {

                    @Override
                    public void onSuccess(CaptchaVo result, IRequestEntity requestEntity) {
                        onCaptchaSuccess(result, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // A null error entity gives the fixed message; otherwise the server's
                        // message is shown as is.
                        ToastMaker.make(errorEntity == null ? "获取验证码失败" : errorEntity.getRespErrorMsg(), ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindGetCaptchaFail");
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("获取验证码失败", ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindGetCaptchaFail");
                    }

                    public void onCaptchaSuccess(CaptchaVo result, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        if (result != null) {
                            // The id and type stored here are what verifyCaptcha later sends. A
                            // null result leaves the id null, so the bind tap is refused.
                            loginData.setCaptchaID(result.getId());
                            loginData.setCaptchaType(result.getType());
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindGetCaptchaSuccess");
                        } else {
                            ToastMaker.make("服务器数据错误，请重试", ToastStyle.INFO).show();
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindGetCaptchaFail");
                        }
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void verifyCaptcha(final String captchaInput) {
        // The mobile sent is whatever the field holds when bind is tapped; it becomes an empty
        // string if the field or its text is missing.
        final String mobile = mobileEdit != null && mobileEdit.getText() != null ? mobileEdit.getText().toString() : "";
        // Sends type "1", the stored captcha id as XxzlCp, the captcha type turned into a string
        // by concatenation with "", the typed input and the mobile.
        FormRequestEntity.get().addReqParamInfo(VerifyCaptchaRequest.class)
                .setType("1")
                .setXxzlCp(loginData.getCaptchaID())
                .setCaptchaType("" + loginData.getCaptchaType())
                .setCaptchaInput(captchaInput)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, IRequestEntity requestEntity) {
                        onVerifySuccess(result, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errMsg = errorEntity == null ? "验证码验证失败" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(errMsg, ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindVerifyCaptchaFail", "errMsg", errMsg);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("验证码验证失败", ToastStyle.INFO).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindVerifyCaptchaFail", "errMsg", "验证码验证失败");
                    }

                    public void onVerifySuccess(Boolean result, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // Only Boolean.TRUE continues; false or null shows "服务端数据异常". Loading was
                        // just turned off and is turned back on to cover the update request that
                        // follows.
                        if (Boolean.TRUE.equals(result)) {
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindVerifyCaptchaSuccess", "isReg", String.valueOf(loginData.isRegister()), "isBind", String.valueOf(loginData.getIsBind()));
                            ((CheckSupportBaseActivity) getActivity()).setLoading(true);

                            // 手机号验证成功, 修改用户手机号
                            modifyUserPhone(mobile);
                        } else {
                            ToastMaker.make("服务端数据异常", ToastStyle.INFO).show();
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindVerifyCaptchaFail", "errMsg", "服务端数据异常");
                        }
                    }
                });
    }

    /**
     * 修改用户手机号
     */
    private void modifyUserPhone(String mobile) {
        // Every outcome ends in onBindResult. onFail passes the server's response code, or -1 when
        // the entity is null. onError passes -1 with the error's message, or "onError", as the
        // exception text.
        FormRequestEntity.get().addReqParamInfo(UpdateRequest.class)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<UserModifyVo>() {
                    @Override
                    public void onSuccess(UserModifyVo result, IRequestEntity requestEntity) {
                        handleBindSuccess(result, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        onBindResult(errorEntity == null ? -1 : errorEntity.getRespCode(),
                                errorEntity == null || AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), false)
                                        ? "修改请求失败" : errorEntity.getRespErrorMsg(), "onFail", -1);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        onBindResult(-1, "客户端网络请求失败", error == null ? "onError" : error.getMessage(), -1);
                    }

                    public void handleBindSuccess(UserModifyVo result, IRequestEntity requestEntity) {
                        if (getActivity() == null) return;
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // A response counts as code 0 unless the result or its updateState is
                        // null. Then code is -1 and the message reads "服务器返回的code不正确：-1"; that
                        // message is shown only on that path.
                        int code = 0;
                        if (result == null || result.updateState == null) {
                            code = -1;
                        }
                        onBindResult(code, "服务器返回的code不正确：" + code, "onSuccess", code);
                    }
                });
    }

    /**
     * A code of 0 runs the success path. Any other code shows errMsg as an alert and logs the
     * code, message, exception text and response code.
     */
    private void onBindResult(int code, String errMsg, String errExp, int responseCode) {
        if (code == 0) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneSuccess");
            LegoLog.debug(this.TAG, "重新绑定手机号成功");
            ToastMaker.make(AppUtils.getAppProvider().getApplicationContext().getString(R.string.bind_success), ToastStyle.SUCCESS).show();

            // When no DAO provider or DAO is available, the stored WX info is left unchanged and
            // the rest of the success path still runs.
            WXInfoDao wxInfoDao = DaoHolder.wxInfoDaoProvider == null ? null : DaoHolder.wxInfoDaoProvider.getWXInfoDao();

            if (wxInfoDao != null) {
                // Clearing the table before inserting leaves only the WX info from loginData
                // stored.
                wxInfoDao.deleteAll();
                wxInfoDao.insertOrReplace(loginData.getWxInfo());
            }
            // Copies the token, uid, portrait, nickname and payment fields from loginData into the
            // UserLoginInfo singleton.
            UserLoginInfo.getInstance().setPPU(loginData.getPPU());
            UserLoginInfo.getInstance().setUID(loginData.getUID());
            UserLoginInfo.getInstance().setPortrait(loginData.getHeaderImage());
            UserLoginInfo.getInstance().setNickName(loginData.getNickName());

            UserLoginInfo.getInstance().setIsPay(loginData.isPay(), loginData.getNeedPayMoney(), loginData.getResultPayMoney());

            // The login type is 2 when setKick(true) was called before this point, and 7
            // otherwise.
            if (isKick) {
                // 被踢下线
                LoginTypeHolder.setLoginType(2);
            } else {
                LoginTypeHolder.setLoginType(7);
            }
            // If a previous uid is stored and differs from the new one, the app navigates through
            // the route bus with NEW_TASK and CLEAR_TASK; this only happens when the fragment is
            // added and the bus exists. For example, previous "a" and new "b" navigate, while an
            // empty previous uid sets RESULT_OK and finishes.
            if (!StringUtils.isNullOrEmptyLiteral(UserLoginInfo.getInstance().getPRE_UID()) && !UserLoginInfo.getInstance().getPRE_UID().equals(loginData.getUID())) {
                // 账号变化
                if (isAdded() && DaoHolder.routeBusProvider != null && DaoHolder.routeBusProvider.getRouteBus() != null) {
                    DaoHolder.routeBusProvider.getRouteBus().setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigate(getActivity());
                }
            } else {
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
            }
        } else {
            ToastMaker.make(errMsg, ToastStyle.ALERT).show();
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "PAGELOGIN", "rebindPhoneFail", "errCode", String.valueOf(code), "errMsg", errMsg, "errExp", errExp, "responseCode", responseCode + "");
        }
    }

    @Override
    public void onFinish() {
        // Lets the mobile watcher react again and re-enables the send view. The mobile flag is
        // only re-evaluated on the next edit of that field.
        isSendingCaptcha = false;
        sendCaptchaView.setEnabled(true);
    }

    /**
     * Has an effect only if called before a successful bind reaches onBindResult.
     */
    public void setKick(boolean kick) {
        isKick = kick;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the countdown.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }
}
