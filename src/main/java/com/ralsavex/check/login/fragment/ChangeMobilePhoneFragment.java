/*
 * Runs the screen where a signed-in user swaps their bound mobile number. A send click checks the
 * entered number with CheckMobileRequest. If the number is unbound, or the user confirms in a
 * dialog, the fragment starts a countdown and requests a captcha. A bind click then verifies the
 * typed code against that captcha. On success a dialog can start LoginActivity. A WechatLoginEvent
 * received meanwhile is compared in onResume with the union id captured at verification, and a
 * match submits UpdateRequest. The flags mobileValid, captchaValid and captchaSent are shared by
 * both text watchers and decide whether the bind button is enabled.
 */
package com.ralsavex.check.login.fragment;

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

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.LoginUtils;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.account.UserCache;
import com.ralsavex.check.login.account.VerifyCodeTimer;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.event.WechatLoginEvent;
import com.ralsavex.check.login.request.CheckMobileRequest;
import com.ralsavex.check.login.request.GetCaptchaRequest;
import com.ralsavex.check.login.request.UpdateRequest;
import com.ralsavex.check.login.request.VerifyCaptchaRequest;
import com.ralsavex.check.login.vo.CaptchaVo;
import com.ralsavex.check.login.vo.CheckMobileVo;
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
 * The fragment is the click listener for the bind, send, back and help views, and the countdown's
 * FinishListener, so onFinish is what clears captchaSent.
 */
public final class ChangeMobilePhoneFragment extends CheckSupportBaseFragment implements View.OnClickListener, VerifyCodeTimer.FinishListener {
    private TextView     tipTv;
    private Button       btnBind;
    private EditText     etMobile;
    private EditText     etCaptcha;
    private TextView     tvSendCaptcha;
    /**
     * Started right before each captcha request; cancelled by resetCaptchaInput and onDestroy.
     */
    private VerifyCodeTimer countDown;
    View                 view;
    /**
     * Each watcher records whether its own field is long enough, and enables bind only when the
     * other flag is already true, so whichever field becomes valid last turns the button on.
     */
    private boolean      mobileValid                = false;
    private boolean      captchaValid               = false;
    /**
     * True from the start of a countdown until onFinish; while set, the mobile watcher ignores
     * edits entirely.
     */
    private boolean      captchaSent                = false;
    /**
     * Set only by a non-null captcha response and cleared at every new mobile check, so a bind
     * click is refused until the current send has produced a captcha with an id.
     */
    private CaptchaVo    captchaVo;
    /**
     * Read from LoginSession when the code verifies; onResume requires it to equal the union id
     * carried by the later WechatLoginEvent.
     */
    private String       unionId;
    /**
     * The number sent by UpdateRequest; taken from etMobile on the bind click, but confirmLeave
     * also overwrites it with the current text on a back press.
     */
    private String       bindMobile;
    private TextWatcher  mobileWatcher;
    private TextWatcher  captchaWatcher;
    /**
     * Minimum captcha length for captchaValid, read from an integer resource in onCreateView.
     */
    private int          captchaLength;
    private int          pendingRequestCode         = -1;
    /**
     * Set by the event handler and consumed once by the next onResume, together with eventUnionId.
     */
    private boolean      wechatBindPending          = false;
    private String       eventUnionId;
    /**
     * The number last sent with VerifyCaptchaRequest.
     */
    private String       mobile;
    /**
     * Snapshots written in onDestroyView; the two enabled states are stored as "1" or "0".
     */
    private String       savedMobile;
    private String       savedCaptcha;
    private String       savedSendEnabled;
    private String       savedSubmitEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The captcha watcher compares against this value, so it is loaded before any field exists
        // to receive text.
        captchaLength = AppUtils.getAppProvider().getApplicationContext().getResources().getInteger(R.integer.validate_code_length);
        // The watchers must exist before the lookups below attach them to the two EditTexts.
        initTextWatchers();
        view = inflater.inflate(R.layout.fragment_change_mobile_phone, container, false);
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        // The tip is filled in with the cached user's current number only when a user is cached;
        // otherwise the layout's own text stays.
        if (UserCache.getInstance().getUser() != null) {
            tipTv.setText(String.format(AppUtils.getAppProvider().getString(R.string.current_bind_phone_tip), UserCache.getInstance().getUser().getMobile()));
        }
        btnBind = (Button) view.findViewById(R.id.bt_bind);
        btnBind.setOnClickListener(this);
        tvSendCaptcha = (TextView) view.findViewById(R.id.tv_send_captcha);
        tvSendCaptcha.setOnClickListener(this);
        view.findViewById(R.id.back_img).setOnClickListener(this);
        view.findViewById(R.id.tv_get_capture_fail).setOnClickListener(this);
        etMobile = (EditText) view.findViewById(R.id.et_mobile);
        etMobile.addTextChangedListener(mobileWatcher);
        etCaptcha = (EditText) view.findViewById(R.id.et_captcha);
        etCaptcha.addTextChangedListener(captchaWatcher);
        countDown = new VerifyCodeTimer(tvSendCaptcha, "", "重新发送", 60, 1);
        // The timer reports completion through onFinish, which re-enables sending.
        countDown.setListener(this);
        // The status bar height is added to the title bar's top padding because
        // shouldFitSystemWindows returns false, leaving the insets to this fragment.
        View titleBar = view.findViewById(R.id.rl_title_bar);
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        // Registered here and unregistered in onDestroyView, so WechatLoginEvent is only received
        // while this view exists.
        EventBusHelper.register(this);
        return view;
    }

    private void initTextWatchers() {
        mobileWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // During a countdown mobile edits are ignored: shortening the number then leaves
                // mobileValid true and bind enabled if it already was.
                if (!captchaSent) {
                    // Only length is checked here. For example, 10 characters turn bind off and
                    // clear mobileValid; 11 or more set mobileValid and enable bind only if
                    // captchaValid is already true. Format is checked only on the send click.
                    if (editable.length() < 11) {
                        btnBind.setEnabled(false);
                        mobileValid = false;
                    } else {
                        mobileValid = true;
                        if (captchaValid) {
                            btnBind.setEnabled(true);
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
            public void afterTextChanged(Editable editable) {
                // Unlike the mobile watcher, this one runs regardless of captchaSent. If
                // captchaLength were 6, a fifth digit keeps bind off, and the sixth sets
                // captchaValid and enables bind when mobileValid holds.
                if (editable.length() < captchaLength) {
                    btnBind.setEnabled(false);
                    captchaValid = false;
                } else {
                    if (mobileValid) {
                        btnBind.setEnabled(true);
                    }
                    captchaValid = true;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_bind) {
            // A typed code is useless without a captcha id from a completed send, so that is
            // checked before the code itself.
            if (captchaVo == null || TextUtils.isEmpty(captchaVo.getId())) {
                ToastMaker.make("请获取验证码", ToastStyle.ALERT).show();
                return;
            }

            String captcha = etCaptcha.getText().toString();
            if (AppUtils.getToolUtils().isEmpty(captcha, false)) {
                ToastMaker.make(AppUtils.getAppProvider().getApplicationContext().getString(R.string.please_input_verification_code), ToastStyle.ALERT).show();
                return;
            }
            ((CheckSupportBaseActivity) getActivity()).setLoading(true);
            // This click-time number is what UpdateRequest later submits, unless confirmLeave
            // replaces it first.
            bindMobile = etMobile.getText().toString();
            verifyCaptcha(captcha);
        } else if (v.getId() == R.id.tv_send_captcha) {
            String enteredMobile = etMobile.getText().toString();
            tvSendCaptcha.requestFocus();
            etMobile.clearFocus();
            // Empty numbers, or numbers LoginUtils rejects, stop here before any loading state or
            // request.
            if (AppUtils.getToolUtils().isEmpty(enteredMobile, false) || !LoginUtils.isValidPhone(enteredMobile)) {
                ToastMaker.make("请输入正确的手机号", ToastStyle.ALERT).show();
                return;
            }
            ((CheckSupportBaseActivity) getActivity()).setLoading(true);
            // Clearing the code makes the captcha watcher clear captchaValid and disable bind, so
            // a code from an earlier send cannot be reused with the new one.
            etCaptcha.setText("");
            requestCheckMobile(enteredMobile);
        } else if (v.getId() == R.id.tv_get_capture_fail) {
            LoginUtils.showInvalidCodeToast(getFragmentManager());
        }
        // This is a plain if rather than an else-if, but the ids differ, so each click still runs
        // only one branch.
        if (v.getId() == R.id.back_img) {
            if (getActivity() != null) {
                // The back arrow finishes directly, with no confirmation dialog, unlike
                // onBackPressed.
                getActivity().finish();
            }
        }
    }

    private void requestCheckMobile(String mobile) {
        // Captured so the result handler uses the number as it was when sent, not whatever is in
        // the field when the reply arrives.
        final String mobileArg = mobile;
        FormRequestEntity.get().addReqParamInfo(CheckMobileRequest.class)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<CheckMobileVo>() {
                    @Override
                    public void onSuccess(CheckMobileVo checkMobileVo, IRequestEntity entity) {
                        handleCheckMobile(checkMobileVo, entity);
                    }

                    public void handleCheckMobile(CheckMobileVo checkMobileVo, IRequestEntity entity) {
                        // Once detached, the callbacks skip all UI work, since the activity cast
                        // and toasts need a host.
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        onCheckMobileResult(checkMobileVo, mobileArg);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // Falls back to a fixed message when the error entity is null or its
                        // message is empty.
                        String errorMsg = errorEntity == null ||
                                AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), false) ?
                                "验证手机失败" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errorMsg = "验证手机失败";
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }
                });
    }

    private void onCheckMobileResult(CheckMobileVo checkMobileVo, String mobile) {
        // A null body is reported as a server error and starts no countdown.
        if (checkMobileVo == null) {
            ToastMaker.make("服务器错误", ToastStyle.ALERT).show();
            return;
        }
        // Drops any earlier captcha, so bind stays refused until the new captcha arrives.
        captchaVo = null;
        // An unbound number goes straight to sending. A bound number asks first, and cancelling
        // that dialog leaves captchaSent false and starts no countdown.
        if (!checkMobileVo.isIsBind()) {
            // captchaSent turns true before the captcha request returns. It stays true until
            // onFinish, even if that request fails.
            captchaSent = true;
            countDown.start();
            requestCaptcha(mobile);
        } else {
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle("提示")
                            .setContent(String.format(AppUtils.getAppProvider().getString(R.string.phone_number_has_already_bind), mobile))
                            .setOptions(new String[]{"取消", "确定"}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            // 1002: the confirm button
                            if (event.getPosition() == 1002) {
                                // Same steps as the unbound path, run only after the user
                                // confirms.
                                captchaSent = true;
                                countDown.start();
                                requestCaptcha(mobile);
                            }
                        }
                    })
                    .show(getFragmentManager());
        }
    }

    private void requestCaptcha(String mobile) {
        FormRequestEntity.get().addReqParamInfo(GetCaptchaRequest.class)
                .setType("1")
                .setLevel("4")
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<CaptchaVo>() {
                    @Override
                    public void onSuccess(CaptchaVo captchaVo, IRequestEntity entity) {
                        handleCaptcha(captchaVo, entity);
                    }

                    public void handleCaptcha(final CaptchaVo captchaVo, IRequestEntity entity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // A null body leaves captchaVo null, so bind keeps being refused while the
                        // countdown runs on.
                        if (captchaVo != null) {
                            ChangeMobilePhoneFragment.this.captchaVo = captchaVo;
                        } else {
                            ToastMaker.make("服务器数据错误，请重试", ToastStyle.ALERT).show();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errorMsg = errorEntity == null ? "获取验证码失败" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errorMsg = "获取验证码失败";
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }
                });
    }

    private void verifyCaptcha(final String captcha) {
        // Falls back to an empty string if the field or its text is missing.
        mobile = etMobile!=null && etMobile.getText() != null ? etMobile.getText().toString() :"";
        FormRequestEntity.get().addReqParamInfo(VerifyCaptchaRequest.class)
                .setType("1")
                .setXxzlCp(captchaVo != null ? captchaVo.getId() : "")
                .setCaptchaType(captchaVo != null ? String.valueOf(captchaVo.getType()) : "")
                .setCaptchaInput(captcha)
                .setMobile(mobile)
                .send(getCancellable(), new IReqWithEntityCaller<Boolean>() {
                    @Override
                    public void onSuccess(Boolean verified, IRequestEntity entity) {
                        handleVerify(verified, entity);
                    }

                    public void handleVerify(Boolean verified, IRequestEntity entity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        // Boolean.TRUE.equals treats a null result as not verified, so a null
                        // result shows the failure toast.
                        if (Boolean.TRUE.equals(verified)) {
                            // The union id is captured at this point, before the user leaves for
                            // LoginActivity, so onResume can match the returning event against it.
                            unionId = LoginSession.getInstance().getUnionID();
                            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                                    .setConfig(new DialogConfig()
                                            .setTitle("提示")
                                            .setContent(AppUtils.getAppProvider().getString(R.string.ensure_security_change_phone_need_login_auth))
                                            .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel), AppUtils.getAppProvider().getString(R.string.to_verify)}))
                                    .setStyle(new DialogButtonConfig().setPosition(0))
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onEvent(DialogEvent dialogEvent) {
                                            // 1000 and 1001 dismiss the dialog, 1002 is the confirm button
                                            switch (dialogEvent.getPosition()) {
                                                case 1000:
                                                case 1001:
                                                    // Dismissing the dialog clears the code, which makes
                                                    // the watcher disable bind, and cancels the
                                                    // countdown, so the user must enter a code again.
                                                    resetCaptchaInput();
                                                    break;
                                                case 1002:
                                                    LoginActivity.startNeedRealLogin(getActivity(), false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    })
                                    .show(getFragmentManager());
                        } else {
                            ToastMaker.make("验证码验证失败", ToastStyle.ALERT).show();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errorMsg = errorEntity == null ? "验证码验证失败" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((CheckSupportBaseActivity) getActivity()).setLoading(false);
                        String errorMsg = "验证码验证失败";
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * captchaSent is not touched here; only onFinish resets it.
     */
    private void resetCaptchaInput() {
        if (etCaptcha != null) {
            etCaptcha.setText(null);
        }
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onFinish() {
        captchaSent = false;
        tvSendCaptcha.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WechatLoginEvent event) {
        wechatBindPending = true;
        eventUnionId = event.getUnionId();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wechatBindPending) {
            // The flag is cleared before anything else, so a later resume cannot submit twice for
            // one event.
            wechatBindPending = false;
            // An empty unionId means no verification reached the dialog step; that case and a
            // mismatch both show the toast and reset the captcha input.
            if (StringUtils.isNotEmpty(unionId) && unionId.equals(eventUnionId)) {
                toggleLoading(true);
                // Submits bindMobile from the last bind click, or from confirmLeave if back was
                // pressed since then.
                FormRequestEntity.get().addReqParamInfo(UpdateRequest.class).setMobile(bindMobile).submitForResult(getCancellable(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleUpdateResult((Boolean) result);
                    }

                    // The host activity is finished only when the result is true and the fragment
                    // is still attached; otherwise only the loading state is cleared.
                    public void handleUpdateResult(Boolean succeed) {
                        toggleLoading(false);
                        if (succeed && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            } else {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.wechat_id_not_same_bind_failed), ToastStyle.ALERT).show();
                resetCaptchaInput();
            }
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        // false because onCreateView pads the title bar by the status bar height itself.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Each snapshot is guarded because the views may not have been created.
        if (etMobile != null) savedMobile = etMobile.getText().toString();
        if (etCaptcha != null) savedCaptcha = etCaptcha.getText().toString();
        if (tvSendCaptcha != null)
            savedSendEnabled = tvSendCaptcha.isEnabled() ? "1" : "0";
        if (btnBind != null) savedSubmitEnabled = btnBind.isEnabled() ? "1" : "0";
        // Unregistered before super so no event arrives while the view is torn down.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Finishing never happens here; it happens only through finishPage, either at once or from
        // the dialog. The return value is false in every case.
        confirmLeave();
        return false;
    }

    private void confirmLeave() {
        // Without a host activity nothing happens, so no dialog is shown and nothing finishes.
        if (mActivity == null) {
            return;
        }
        boolean needDialog;
        // This overwrites the bindMobile saved by the bind click with the current field text.
        bindMobile = etMobile.getText().toString();
        // A non-empty number or code, as judged by StringUtils.isNullOrEmptyLiteral, calls for a
        // confirmation dialog; if both are empty the page finishes at once.
        needDialog = !StringUtils.isNullOrEmptyLiteral(bindMobile)
                || !StringUtils.isNullOrEmptyLiteral(etCaptcha.getText().toString());

        if (needDialog) {
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle(AppUtils.getAppProvider().getString(R.string.sure_quit_bind_process))
                            .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel), "确定"}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent dialogEvent) {
                            // 1002: the confirm button
                            switch (dialogEvent.getPosition()) {
                                case 1002:
                                    finishPage();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show(getFragmentManager());
        } else {
            finishPage();
        }
    }

    private void finishPage() {
        // Finishes the host activity; there is no null check here, unlike the back-arrow branch in
        // onClick.
        getActivity().finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView does not touch the timer, so it is cancelled here when the fragment itself
        // is destroyed.
        if(countDown != null) {
            countDown.cancel();
        }
    }

}
