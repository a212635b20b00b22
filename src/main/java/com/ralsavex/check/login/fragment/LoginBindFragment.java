/*
 * Takes a user who signed in through WeChat through binding a phone number, and then registers or
 * logs them in. The send-captcha click runs checkMobile, then handleCheckMobileResult, which may
 * show a confirm dialog, then requestCaptcha, which stores the captcha ID and type in loginData.
 * The bind click runs verifyCaptcha. That either calls registerWithWx at once with zero
 * coordinates, or first asks for a location through requestLocationForRegister and registers when
 * the matching LocationEvent arrives. handleAccountResult then saves the session or shows a punish
 * dialog. Shared state (loginData, mobile and the captchaCounting, mobileValid and captchaValid
 * flags) links these steps, and EventBus registration lasts from onCreateView to onDestroyView.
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
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.base.dialog.punish.CheckUserPunishDialog;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.account.LoginTypeHolder;
import com.ralsavex.check.login.account.LoginUtils;
import com.ralsavex.check.login.account.VerifyCodeTimer;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.WXInfoDao;
import com.ralsavex.check.login.event.LoginFlagEvent;
import com.ralsavex.check.login.request.CheckMobileRequest;
import com.ralsavex.check.login.request.GetCaptchaRequest;
import com.ralsavex.check.login.request.RegisterRequest;
import com.ralsavex.check.login.request.VerifyCaptchaRequest;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.login.vo.CaptchaVo;
import com.ralsavex.check.login.vo.CheckMobileVo;
import com.ralsavex.check.login.vo.LoginViewData;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录（手机验证）页面
 */
public final class LoginBindFragment extends CheckSupportBaseFragment implements View.OnClickListener, VerifyCodeTimer.FinishListener {
    /**
     * Root of the inflated layout, set in onCreateView and returned to the framework.
     */
    View view;
    private EditText mobileEdit;
    private EditText captchaEdit;
    private TextView sendCaptchaView;

    private Button loginButton;
    private TextView greetView;
    /**
     * Set only through setKick. It is read only in handleAccountResult, where it picks login type
     * 2 instead of 7.
     */
    private boolean isKick;
    /**
     * Together with captchaValid, this gates the bind button. Each watcher enables the button only
     * when its own field passes and the other flag is already true.
     */
    private boolean mobileValid = false;
    private boolean captchaValid = false;
    private VerifyCodeTimer countDownTimer;
    /**
     * True from the start of a countdown until onFinish. While it is true, the phone watcher
     * ignores edits.
     */
    private boolean captchaCounting = false;
    /**
     * Minimum captcha length that sets captchaValid. It is read from a resource in onCreateView.
     */
    private int validateCodeLength;

    private TextWatcher mobileWatcher;
    private TextWatcher captchaWatcher;

    /**
     * Comes from the "data" argument and carries the WeChat info plus the current captcha ID and
     * type between requests. The captcha ID is cleared on each mobile check and set again only
     * when a captcha request succeeds.
     */
    private LoginViewData loginData;
    /**
     * Phone text captured when verifyCaptcha runs. registerWithWx uses it later, including from
     * the location callback, so edits made after verification do not change the number that is
     * registered.
     */
    private String mobile;
    /**
     * Only stored here. It keeps -1 unless setTargetCode is called.
     */
    private int targetCode = -1;//原跳转目标

    /**
     * These snapshots are taken in onDestroyView while the views still exist, because onDestroy
     * logs them after the views are gone. The states are stored as "1" for enabled and "0" for
     * disabled.
     */
    private String savedPhone;
    private String savedCaptcha;
    private String savedSendState;
    private String savedBindState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each view creation, so the captcha watcher always compares against the current
        // resource value.
        validateCodeLength = AppUtils.getAppProvider().getApplicationContext()
                .getResources()
                .getInteger(R.integer.validate_code_length);
        // The arguments must be set before the view is created. Without them getArguments returns
        // null and getParcelable throws.
        loginData = getArguments().getParcelable("data");
        // Watchers are built before the edit texts below attach them. The watchers touch
        // loginButton only when text changes, which happens after it has been assigned.
        initWatchers();
        view = inflater.inflate(R.layout.loginlib_fragment_login_bind, container, false);

        TextView title_tv = view.findViewById(R.id.title);
        title_tv.setText("绑定手机号");
        greetView = view.findViewById(R.id.greet_tv);
        // The greeting uses the WeChat nickname when there is one: nickname "abc" gives "Hi，abc".
        // A missing loginData, missing WeChat info or empty nickname falls back to plain "Hi".
        if (loginData != null && loginData.getWxInfo() != null
                && !TextUtils.isEmpty(loginData.getWxInfo().getNickName())) {
            greetView.setText(String.format("Hi，%s", loginData.getWxInfo().getNickName()));
        } else {
            greetView.setText("Hi");
        }

        loginButton = view.findViewById(R.id.bt_bind);
        // This fragment is the one click listener for the bind, send-captcha, back and
        // captcha-help views, and onClick tells them apart by id.
        loginButton.setOnClickListener(this);

        sendCaptchaView = view.findViewById(R.id.tv_send_captcha);
        sendCaptchaView.setOnClickListener(this);

        View backImgView = view.findViewById(R.id.back_img);
        backImgView.setOnClickListener(this);

        View getCaptureFailView = view.findViewById(R.id.tv_get_capture_fail);
        getCaptureFailView.setOnClickListener(this);

        mobileEdit = view.findViewById(R.id.et_mobile);
        mobileEdit.addTextChangedListener(mobileWatcher);
        captchaEdit = view.findViewById(R.id.et_captcha);
        captchaEdit.addTextChangedListener(captchaWatcher);

        // The timer drives the text of sendCaptchaView. This fragment is its finish listener, and
        // onFinish ends the counting state.
        countDownTimer = new VerifyCodeTimer(sendCaptchaView, "", "重新发送", 60, 1);
        countDownTimer.setListener(this);

        View rlTitleBar = view.findViewById(R.id.rl_title_bar);
        // Adds the status bar height to the top padding so the title bar sits below the status
        // bar. For example, a padding of 10 plus a height of 24 gives 34. The view is freshly
        // inflated each time, so the padding does not build up across re-creations.
        rlTitleBar.setPadding(rlTitleBar.getPaddingLeft(),
                rlTitleBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                rlTitleBar.getPaddingRight(),
                rlTitleBar.getPaddingBottom());

        // Pairs with the unregister in onDestroyView. LocationEvent replies are therefore received
        // only while this view exists.
        EventBusHelper.register(this);
        return view;
    }

    /**
     * 初始化文本输入框文本监听器
     */
    private void initWatchers() {
        // Checks only the length of the phone text. The format check through
        // LoginUtils.isValidPhone happens on the send-captcha click.
        mobileWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the countdown runs, edits to the phone field are ignored. mobileValid
                // keeps its last value and the button is not disabled by phone edits. It is only
                // re-evaluated on the next edit after onFinish.
                if (!captchaCounting) {
                    // Eleven characters is the threshold. Typing a tenth digit disables the button
                    // and clears mobileValid; the eleventh sets mobileValid and enables the button
                    // if the captcha is already long enough.
                    if (s.length() < 11) {
                        loginButton.setEnabled(false);
                        mobileValid = false;
                    } else {
                        mobileValid = true;
                        if (captchaValid) {
                            loginButton.setEnabled(true);
                        }
                    }
                }
            }
        };

        // Unlike the phone watcher, this watcher keeps working during the countdown, so the button
        // follows captcha edits at all times.
        captchaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the resource gives 6, then five characters disable the button and six set
                // captchaValid. The button is enabled only if mobileValid is already true.
                if (s.length() < validateCodeLength) {
                    loginButton.setEnabled(false);
                    captchaValid = false;
                } else {
                    if (mobileValid) {
                        loginButton.setEnabled(true);
                    }
                    captchaValid = true;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Bind path. It needs a captcha ID from a successful requestCaptcha, and a non-empty
        // captcha, before verification starts.
        if (v.getId() == R.id.bt_bind) {
            // The click is traced before any checks, so rejected clicks are logged too.
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINPHONEVERIFYBUTTONCLICK",
                    "captchaId", loginData == null ? "" : loginData.getCaptchaID());
            // handleCheckMobileResult clears the captcha ID and only a successful requestCaptcha
            // sets it again. So until a new captcha arrives, this shows the "get captcha" toast.
            if (!TextUtils.isEmpty(loginData.getCaptchaID())) {
                String captcha = captchaEdit.getText().toString();
                if (AppUtils.getToolUtils().isEmpty(captcha, false)) {
                    ToastMaker.make(AppUtils.getAppProvider().getApplicationContext()
                                    .getString(R.string.please_input_verification_code),
                            ToastStyle.ALERT).show();
                } else {
                    ((CheckSupportBaseActivity) getActivity()).setLoading(true);
                    verifyCaptcha(captcha);
                }
            } else {
                ToastMaker.make("请获取验证码", ToastStyle.ALERT).show();
            }
        } else if (v.getId() == R.id.tv_send_captcha) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINPHONECAPTCHABUTTONCLICK",
                    "phone", mobileEdit == null || mobileEdit.getText() == null ? "" : mobileEdit.getText().toString());
            // Send-captcha path. It validates the phone, shows loading and starts checkMobile.
            String phone = mobileEdit.getText().toString();
            // Moves focus from the phone field to the send view before validating.
            sendCaptchaView.requestFocus();
            mobileEdit.clearFocus();
            // Both an empty value and a value that LoginUtils.isValidPhone rejects lead to the
            // same toast, and no request is sent.
            if (AppUtils.getToolUtils().isEmpty(phone, false) || !LoginUtils.isValidPhone(phone)) {
                ToastMaker.make("请输入正确的手机号", ToastStyle.ALERT).show();
            } else {
                ((CheckSupportBaseActivity) getActivity()).setLoading(true);
                // Clearing the captcha field fires captchaWatcher, which clears captchaValid and
                // disables the bind button. An old code then has to be re-entered before binding.
                captchaEdit.setText("");
                checkMobile(phone);                                                     // 检查手机号是否可绑定
            }
        } else if (v.getId() == R.id.tv_get_capture_fail) {
            // Shows help for captcha problems through LoginUtils. No request is made.
            LoginUtils.showInvalidCodeToast(getFragmentManager());
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "registerCaptchaPromptBtnClick",
                    "phone", mobileEdit == null || mobileEdit.getText() == null ? "" : mobileEdit.getText().toString());
        }

        // A separate check outside the chain above. Back finishes the host activity if it is still
        // attached.
        if (v.getId() == R.id.back_img) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * 验证手机号是否有效
     */
    private void checkMobile(String phone) {
        // Asks the server whether the phone is already bound. Each callback returns early when the
        // fragment has no activity; otherwise it first hides the loading shown by the click.
        FormRequestEntity.get().addReqParamInfo(CheckMobileRequest.class)
                .setMobile(phone)
                .send(getCancellable(), new IReqWithEntityCaller<CheckMobileVo>() {
                    @Override
                    public void onSuccess(CheckMobileVo data, IRequestEntity requestEntity) {
                        // A null activity means the fragment is detached. The callback then leaves
                        // the UI and loading state alone.
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        handleCheckMobileResult(data, phone);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // Falls back to a default text when the server gives no message or an
                        // empty one.
                        String msg = "验证手机失败";
                        if (errorEntity != null && !AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), false)) {
                            msg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                        // errCode is the server response code, or "NO_CODE" when the error entity
                        // is null.
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONECHECKFAIL",
                                "errMsg", msg,
                                "errCode", errorEntity == null ? "NO_CODE" : "" + errorEntity.getRespCode(),
                                "errExp", "onFail");
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("验证手机失败", ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONECHECKFAIL",
                                "errMsg", "验证手机失败",
                                "errCode", "NO_CODE",
                                "errExp", error == null ? "onError" : error.getMessage());
                    }
                });
    }

    /**
     * 处理手机验证结果
     */
    private void handleCheckMobileResult(CheckMobileVo data, final String phone) {
        // A successful response with no body counts as a server error. It is logged with errCode
        // "0", and no captcha is requested.
        if (data == null) {
            ToastMaker.make("服务器错误", ToastStyle.ALERT).show();
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINPHONECHECKFAIL",
                    "errMsg", "服务器错误",
                    "errCode", "0",
                    "errExp", "onSuccess");
        } else {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "LOGINPHONECHECKSUCCESS",
                    "isBind", String.valueOf(data.isIsBind()));
            // Invalidates any earlier captcha, so a bind click is refused until requestCaptcha
            // stores a new ID.
            loginData.setCaptchaID(null);                                           // 清除验证码ID
            // An unbound number goes straight to the countdown and captcha request. A bound number
            // first shows a dialog naming the phone.
            if (!data.isIsBind()) {                                                 // 未被绑定
                // The countdown and the frozen phone watcher start before the captcha request
                // returns. They are not undone if the request fails. Only onFinish resets
                // captchaCounting.
                captchaCounting = true;
                countDownTimer.start();
                requestCaptcha(phone);                                      // 获取验证码
            } else {                                                                // 被绑定
                // The dialog text comes from the phone_number_has_already_bind string, with the
                // phone formatted into it.
                DialogBuilder.create()
                        .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig()
                                .setTitle("提示")
                                .setContent(String.format(AppUtils.getAppProvider().getString(R.string.phone_number_has_already_bind), phone))
                                .setOptions(new String[]{"取消", "确定"}))
                        .setStyle(new DialogButtonConfig().setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                // Only position 1002 starts the countdown and requests a captcha.
                                // Any other position only logs registerBindPhoneCancel and leaves
                                // the send view usable.
                                if (event.getPosition() == 1002) {
                                    captchaCounting = true;
                                    countDownTimer.start();
                                    requestCaptcha(phone);                         // 获取验证码
                                    LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "registerBindPhoneConfirm");
                                } else {
                                    LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "registerBindPhoneCancel");
                                }
                            }
                        })
                        .show(getFragmentManager());
            }
        }
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha(String phone) {
        // Requests a captcha for the phone with fixed type and level values. On success it stores
        // the returned ID and type in loginData for verifyCaptcha to send back.
        FormRequestEntity.get()
                .addReqParamInfo(GetCaptchaRequest.class)
                .setType("1")
                .setLevel("4")
                .setMobile(phone)
                .send(getCancellable(), new IReqWithEntityCaller<CaptchaVo>() {
                    @Override
                    public void onSuccess(CaptchaVo data, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        if (data != null) {
                            // These two values become the XxzlCp and captchaType parameters of the
                            // verify request.
                            loginData.setCaptchaID(data.getId());
                            loginData.setCaptchaType(data.getType());
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                    "PAGELOGIN",
                                    "LOGINPHONEGETCAPTCHASUCCESS");
                        } else {
                            // With no body the captcha ID stays null, so a later bind click shows
                            // the "get captcha" toast.
                            ToastMaker.make("服务器数据错误，请重试", ToastStyle.ALERT).show();
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                    "PAGELOGIN",
                                    "LOGINPHONEGETCAPTCHAFAIL",
                                    "errCode", "0",
                                    "errMsg", "服务器数据错误，请重试",
                                    "errExp", "onSuccess");
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // The server's error message is shown as it is. Only a null entity falls
                        // back to the default text.
                        ToastMaker.make(errorEntity == null ? "获取验证码失败" : errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONEGETCAPTCHAFAIL",
                                "errCode", errorEntity == null ? "NO_CODE" : "" + errorEntity.getRespCode(),
                                "errMsg", errorEntity == null ? "获取验证码失败" : errorEntity.getRespErrorMsg(),
                                "errExp", "onFail");
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("获取验证码失败", ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONEGETCAPTCHAFAIL",
                                "errCode", "NO_CODE",
                                "errMsg", "获取验证码失败",
                                "errExp", error == null ? "onError" : error.toString());
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void verifyCaptcha(String captcha) {
        // Captured here so that the verify request and the later registration both use the same
        // phone value.
        mobile = mobileEdit == null || mobileEdit.getText() == null ? "" : mobileEdit.getText().toString();
        // Sends back the stored captcha ID and type with the user's input. The type is turned into
        // a string by concatenation.
        FormRequestEntity.get().addReqParamInfo(VerifyCaptchaRequest.class)
                .setType("1")
                .setXxzlCp(loginData.getCaptchaID())
                .setCaptchaType("" + loginData.getCaptchaType())
                .setCaptchaInput(captcha)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // Only Boolean.TRUE moves on. A false or null result hides loading and
                        // stops without a toast.
                        if (Boolean.TRUE.equals(data)) {
                            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                    "PAGELOGIN",
                                    "LOGINPHONEVERIFYSUCCESS",
                                    "isReg", String.valueOf(loginData.isRegister()),
                                    "isBind", String.valueOf(loginData.getIsBind()));
                            // isRegister() 0 with getIsBind() 1 registers at once with "0","0"
                            // coordinates. Any other pair, such as isRegister() 1, stores the
                            // mobile in loginData and gets a location first, and registration
                            // follows in onEventMainThread.
                            if (loginData.isRegister() == 0 && loginData.getIsBind() == 1) {     // 首次注册
                                registerWithWx(mobile, "0", "0");
                            } else {                                                                // 已注册
                                loginData.setMobile(mobile);
                                requestLocationForRegister();
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String msg = errorEntity == null ? "验证码验证失败" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONEVERIFYFAIL",
                                "errMsg", msg);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make("验证码验证失败", ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "LOGINPHONEVERIFYFAIL",
                                "errMsg", "验证码验证失败");
                    }
                });
    }

    /**
     * 微信用户注册
     *
     * @param phoneNumber   手机号
     * @param latitude      纬度
     * @param longitude     经度
     */
    private void registerWithWx(String phoneNumber, String latitude, String longitude) {
        // Shows loading again, because the verify callback hid it before this call.
        if (getActivity() != null) {
            ((CheckSupportBaseActivity) getActivity()).setLoading(true);
        }
        // Most fields come from loginData.getWxInfo(), so the WeChat info must be present. A null
        // sex becomes an empty gender, and a null privilege becomes an empty string.
        FormRequestEntity.get().addReqParamInfo(RegisterRequest.class)
                .setOpenId(loginData.getWxInfo().getOpenID())
                .setUnionId(loginData.getWxInfo().getUnionID())
                .setType("2")
                .setNickName(loginData.getNickName())
                .setCity(loginData.getWxInfo().getCity())
                .setMobile(phoneNumber)
                .setHeadImg(loginData.getWxInfo().getHeadImageUrl())
                .setWeChat(loginData.getWxInfo().getNickName())
                .setGender(loginData.getWxInfo().getSex() == null ? "" : "" + loginData.getWxInfo().getSex())
                .setPrivilege(loginData.getPrivilege() == null ? "" : loginData.getPrivilege().toString())
                .setCity(loginData.getWxInfo().getCity())
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAccessToken(loginData.getWxInfo().getAccessToken())
                .setRefreshToken(loginData.getWxInfo().getRefreshToken())
                .send(getCancellable(), new IReqWithEntityCaller<AccountVo>() {
                    @Override
                    public void onSuccess(AccountVo data, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        handleAccountResult(data);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The server message replaces the default only when it is non-empty, the
                        // same rule checkMobile uses.
                        String msg = "注册失败";
                        if (errorEntity != null && !AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), false)) {
                            msg = errorEntity.getRespErrorMsg();
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "registerUserFail",
                                "errCode", errorEntity == null ? "NO_CODE" : "" + errorEntity.getRespCode(),
                                "errMsg", msg,
                                "errExp", "onFail");
                        // Every registration failure posts a LoginFlagEvent with enabled false,
                        // and the page stays open.
                        LoginFlagEvent event = new LoginFlagEvent();
                        event.setEnabled(false);
                        EventBusHelper.post(event);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity rawRequest) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String msg = "注册失败";
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                "PAGELOGIN",
                                "registerUserFail",
                                "errCode", "NO_CODE",
                                "errMsg", msg,
                                "errExp", error == null ? "onError" : error.toString());
                        LoginFlagEvent event = new LoginFlagEvent();
                        event.setEnabled(false);
                        EventBusHelper.post(event);
                    }
                });
    }

    /**
     * 处理账号注册或者登录接口返回的具体信息
     *
     * @param data data
     */
    private void handleAccountResult(AccountVo data) {
        // Three cases: alert info shows the punish dialog and posts a disabled flag; other
        // non-null data saves the session and leaves or reroutes; null data only shows a toast.
        if (data != null && data.getAlertWinInfo() != null) {
            CheckUserPunishDialog.create(getActivity(), data.getAlertWinInfo())
                    .setListener(new CheckUserPunishDialog.PunishDialogListener() {
                        @Override
                        public void onAction(int actionType) {
                            // Action types 0 and 1 are only traced, and any other type does
                            // nothing. The activity stays open either way.
                            switch (actionType) {
                                case 0:
                                    LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "registerDialogKnowClick");
                                    break;
                                case 1:
                                    LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                                            "PAGELOGIN",
                                            "registerDialogReasonClick");
                                    break;
                            }
                        }
                    }).showDialog();
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "registerDialogShow");
            // A punished account posts the same disabled flag as a failed registration.
            LoginFlagEvent event = new LoginFlagEvent();
            event.setEnabled(false);
            EventBusHelper.post(event);
        } else if (data != null) {
            LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                    "PAGELOGIN",
                    "registerUserSuccess");

            // 注册成功后保存微信信息到数据库
            WXInfoDao wxInfoDao = DaoHolder.wxInfoDaoProvider == null ? null : DaoHolder.wxInfoDaoProvider.getWXInfoDao();
            if (wxInfoDao != null) {
                wxInfoDao.deleteAll();
                wxInfoDao.insertOrReplace(loginData.getWxInfo());
            }

            // The session values from the response are stored on the UserLoginInfo singleton
            // before any event is posted or navigation happens.
            UserLoginInfo.getInstance().setPPU(data.getPpu());
            UserLoginInfo.getInstance().setUID(data.getUid());
            UserLoginInfo.getInstance().setPortrait(data.getHeadImg());
            UserLoginInfo.getInstance().setNickName(data.getNickName());
            UserLoginInfo.getInstance().setIsPay(data.isNeedPay(), data.getNeedPayMoney(), data.getResultPayMoney());
            // A value given through setKick chooses type 2, and the default chooses 7.
            if (isKick) {
                LoginTypeHolder.setLoginType(2);
            } else {
                LoginTypeHolder.setLoginType(7);
            }
            // The enabled flag is posted before the activity finishes or navigation starts.
            LoginFlagEvent event = new LoginFlagEvent();
            event.setEnabled(true);
            EventBusHelper.post(event);

            // An empty previous UID, or one equal to the new UID, means the same user. For
            // example, previous "u1" and new "u1" finishes with RESULT_OK, while "u1" then "u2"
            // takes the route branch.
            if (AppUtils.getToolUtils().isEmpty(UserLoginInfo.getInstance().getPRE_UID(), false)
                    || UserLoginInfo.getInstance().getPRE_UID().equals(data.getUid())) {
                // 用户不切换
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
            } else {
                // A different user restarts the task through the route bus with NEW_TASK and
                // CLEAR_TASK. If the fragment is not added or any provider is missing, nothing
                // happens and the page stays open.
                if (isAdded() && DaoHolder.routeBusProvider != null && DaoHolder.routeBusProvider.getRouteBus() != null) {
                    DaoHolder.routeBusProvider.getRouteBus()
                            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigate(getActivity());
                }
            }
        } else {
            ToastMaker.make("请求成功", ToastStyle.ALERT).show();
        }
    }

    /**
     * Shows loading and asks for a location tagged with this fragment's hashCode. The reply comes
     * back through EventBus to onEventMainThread, which then calls registerWithWx.
     */
    public void requestLocationForRegister() {
        if (getActivity() != null) {
            ((CheckSupportBaseActivity) getActivity()).setLoading(true);
        }
        LocationProvider.getInstance().requestLocationWithTag(this.hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Other BaseEvent types reach this subscriber as well and are ignored.
        if (event instanceof LocationEvent) {
            LocationEvent locationEvent = (LocationEvent) event;
            // Location events are broadcast, so only the reply keyed with this fragment's
            // hashCode, the value passed to requestLocationWithTag, is handled. Replies meant
            // for other requesters are ignored.
            if (locationEvent.getRequestTag() != this.hashCode()) {
                return;
            } else {
                LocationVo location = locationEvent.getLocation();
                LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                        "PAGELOGIN",
                        "registerGetLocationResult",
                        "lat", location == null ? "0" : "" + location.getLatitude(),
                        "lon", location == null ? "0" : "" + location.getLongitude());
                // A null location registers with "0" for both coordinates. Otherwise each number
                // is turned into a string, so a latitude of 31.2 is sent as "31.2".
                registerWithWx(mobile,
                        location == null ? "0" : "" + location.getLatitude(),
                        location == null ? "0" : "" + location.getLongitude());
            }
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off, so the user leaves this page only through the back view or
        // when a flow finishes the activity.
        return false;
    }

    @Override
    public void onFinish() {
        captchaCounting = false;
        sendCaptchaView.setEnabled(true);
    }

    /**
     * Takes effect only if called before handleAccountResult runs.
     */
    public void setKick(boolean kick) {
        isKick = kick;
    }

    public void setTargetCode(int targetCode) {
        this.targetCode = targetCode;
    }


    @Override
    public void onDestroyView() {
        // Each view is null-checked, because onDestroyView can follow an onCreateView that never
        // assigned them.
        if (mobileEdit != null) {
            savedPhone = mobileEdit.getText().toString();
        }
        if (captchaEdit != null) {
            savedCaptcha = captchaEdit.getText().toString();
        }
        if (sendCaptchaView != null) {
            savedSendState = sendCaptchaView.isEnabled() ? "1" : "0";
        }
        if (loginButton != null) {
            savedBindState = loginButton.isEnabled() ? "1" : "0";
        }

        // Unregistering here stops location replies from reaching a fragment that no longer has
        // its views.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating sendCaptchaView and from calling onFinish after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Logs the snapshot values from onDestroyView. Each one is null if the view was never
        // created.
        LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(),
                "PAGELOGIN",
                "registerUserExit",
                "phone", savedPhone,
                "sendBtn", savedSendState,
                "bindBtn", savedBindState);
    }
}
