/*
 * Runs a real-person identity check screen. On creation it shows a loading placeholder, may
 * pre-fill the name and ID card number from an earlier agreement, and then loads the page title
 * and body text. Submit is enabled once both inputs are non-empty. Pressing it requests a face
 * signature, asks for camera, audio and phone-state permissions, and hands the inputs and
 * signature fields to the face-verify SDK. The SDK login callback holds the fragment through a
 * weak reference and starts the scan. The scan result is posted to the server, which answers with
 * a URL to open; a login failure instead fetches a server-written toast.
 */
package com.ralsavex.check.bussiness.realpersonauth.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.permission.PermissionManager;
import com.ralsavex.base.permission.PermissionValue;
import com.ralsavex.check.R;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.bussiness.realpersonauth.request.AuthCallbackRequest;
import com.ralsavex.check.bussiness.realpersonauth.request.AuthErrorToastRequest;
import com.ralsavex.check.bussiness.realpersonauth.request.UserAuthSignRequest;
import com.ralsavex.check.bussiness.realpersonauth.request.UserAuthTextRequest;
import com.ralsavex.check.bussiness.realpersonauth.request.UserCardInfoRequest;
import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthCallbackVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthErrorToastVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthSignVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.UserAuthTextVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.UserCardInfoVo;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;

/**
 * Description: 实人认证
 */
@RouteParam
public class PersonVerifyFragment extends CheckSupportBaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Filled from the "strategyid" route parameter. It is sent with the auth text, face signature
     * and result callback requests.
     */
    @RouteParam(name = "strategyid")
    private String strategyId;
    /**
     * Filled from the "sourcecode" route parameter. It is sent with every request except card
     * info, and launchFaceSdk copies it into the login listener.
     */
    @RouteParam(name = "sourcecode")
    private String sourceCode;
    /**
     * Filled from the "lastagreementno" route parameter. When it is non-empty, loadAuthData first
     * fetches the saved card info to pre-fill the inputs.
     */
    @RouteParam(name = "lastagreementno")
    private String lastAgreementNo;
    /**
     * Filled from the "authtype" route parameter. Only the auth text request uses it.
     */
    @RouteParam(name = "authtype")
    private String authType;

    /**
     * Covers the content while data loads or after a load error. Its retry callback restarts
     * loadAuthData.
     */
    LottiePlaceHolderLayout placeHolderLayout;
    /**
     * Shared with placeHolderLayout. Failure callbacks rewrite its error text before switching the
     * layout to ERROR, so the layout shows either the server message or a default one.
     */
    PlaceHolderVo placeHolderVo;

    TextView titleText, contentText;
    EditText nameInput, cardNoInput;
    View submitButton;
    ScrollView scrollView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadAuthData, because the request callbacks write to
        // placeHolderLayout, placeHolderVo and the inputs.
        View rootView = inflater.inflate(R.layout.j_, container, false);
        initViews(rootView);
        loadAuthData();
        return rootView;
    }

    private void initViews(View rootView) {
        // 标题
        rootView.findViewById(R.id.rh).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.ac2)).setText(R.string.n8);

        // 主要视图
        placeHolderLayout = rootView.findViewById(R.id.x6);
        // The default error text set here applies until a failing request replaces it.
        placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setErrorText("服务端错误，请稍后重试").setLoadingText("加载中...");
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        placeHolderLayout.setOnClickListener(this);
        placeHolderLayout.setVisibility(View.VISIBLE);
        // The page starts in LOADING and stays covered until fetchAuthText succeeds.
        placeHolderLayout.setState(IPlaceHolderLayout.State.LOADING);
        // A retry resets the layout to LOADING and reruns the whole chain. When lastAgreementNo is
        // set, this repeats the card-info prefetch too.
        placeHolderLayout.setPlaceHolderCallback(new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State state) {
                placeHolderLayout.setState(IPlaceHolderLayout.State.LOADING);
                placeHolderLayout.setVisibility(View.VISIBLE);
                loadAuthData();
            }
        });

        titleText = rootView.findViewById(R.id.aex);
        contentText = rootView.findViewById(R.id.aew);
        nameInput = rootView.findViewById(R.id.ry);
        cardNoInput = rootView.findViewById(R.id.rx);
        submitButton = rootView.findViewById(R.id.a91);
        scrollView = rootView.findViewById(R.id.a5k);

        // Both watchers recompute the submit state after every change. That includes the setText
        // calls in fetchCardInfo, so pre-filled values enable the button without typing.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        nameInput.setOnClickListener(this);
        cardNoInput.setOnClickListener(this);
        nameInput.setOnFocusChangeListener(this);
        cardNoInput.setOnFocusChangeListener(this);
        submitButton.setOnClickListener(this);
        // The button starts disabled. Only updateSubmitButton, driven by the text watchers, turns
        // it on.
        submitButton.setEnabled(false);
    }

    /**
     * 加载认证数据
     */
    private void loadAuthData() {
        // 有上次的协议号时，先获取用户卡信息
        if (StringUtils.isNotEmpty(lastAgreementNo)) {
            // fetchCardInfo calls fetchAuthText after a success or a server failure, so the text
            // still loads. Only a network error ends the chain, leaving the ERROR state.
            fetchCardInfo();
        } else {
            fetchAuthText();
        }
    }

    /**
     * 获取页面主要内容
     */
    private void fetchAuthText() {
        // Completes loading. The null checks in the callbacks skip UI work when placeHolderLayout
        // is null.
        FormRequestEntity.get().addReqParamInfoWithType(UserAuthTextRequest.class)
                .setSourceCode(sourceCode)
                .setStrategyId(strategyId)
                .setAuthType(authType)
                .send(getCancellable(), new IReqWithEntityCaller<UserAuthTextVo>() {
                    @Override
                    public void onSuccess(UserAuthTextVo userAuthTextVo, IRequestEntity requestEntity) {
                        if (placeHolderLayout == null) {
                            return;
                        }
                        placeHolderLayout.setState(IPlaceHolderLayout.State.SUCCESS);
                        placeHolderLayout.setVisibility(View.GONE);
                        showAuthText(userAuthTextVo);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        if (placeHolderVo == null || placeHolderLayout == null) {
                            return;
                        }
                        // A null error entity falls back to the same default text that initViews
                        // set.
                        if (responseErrorEntity != null) {
                            placeHolderVo.setErrorText(responseErrorEntity.getRespErrorMsg());
                        } else {
                            placeHolderVo.setErrorText("服务端错误，请稍后重试");
                        }
                        placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
                        placeHolderLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        if (placeHolderVo == null || placeHolderLayout == null) {
                            return;
                        }
                        // Network errors always show the fixed network message, whatever ReqError
                        // holds.
                        placeHolderVo.setErrorText("网络错误，请稍后重试");
                        placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
                        placeHolderLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 自动填写用户的卡号和姓名
     */
    private void fetchCardInfo() {
        FormRequestEntity.get().addReqParamInfoWithType(UserCardInfoRequest.class)
                .setAgreementNo(lastAgreementNo)
                .send(getCancellable(), new IReqWithEntityCaller<UserCardInfoVo>() {
                    @Override
                    public void onSuccess(UserCardInfoVo userCardInfoVo, IRequestEntity requestEntity) {
                        // A null body skips the pre-fill but still goes on to fetch the page text.
                        if (userCardInfoVo != null) {
                            nameInput.setText(userCardInfoVo.getUserName());
                            cardNoInput.setText(userCardInfoVo.getUserCardNo());
                        }
                        fetchAuthText();
                    }

                    // A server rejection of the pre-fill is not shown to the user; the page goes
                    // on to load normally.
                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        fetchAuthText();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        // Unlike onFail, a network error stops here. A retry then restarts from
                        // fetchCardInfo, because lastAgreementNo is still set.
                        if (placeHolderVo == null || placeHolderLayout == null) {
                            return;
                        }
                        placeHolderVo.setErrorText("网络错误，请稍后重试");
                        placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
                        placeHolderLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 显示主要内容
     */
    private void showAuthText(UserAuthTextVo userAuthTextVo) {
        // A null body leaves the title and content views as inflated.
        if (userAuthTextVo != null) {
            titleText.setText(userAuthTextVo.getTitle());
            contentText.setText(userAuthTextVo.getContent());
        }
    }



    /**
     * 获取刷脸签名
     */
    private void requestFaceSign() {
        // Shows loading for the signature request. All three callbacks clear it.
        toggleLoading(true);
        FormRequestEntity.get().addReqParamInfoWithType(UserAuthSignRequest.class)
                .setSourceCode(sourceCode)
                .setStrategyId(strategyId)
                .setName(nameInput.getText().toString())
                .setCardId(cardNoInput.getText().toString())
                .send(getCancellable(), new IReqWithEntityCaller<UserAuthSignVo>() {
                    @Override
                    public void onSuccess(UserAuthSignVo userAuthSignVo, IRequestEntity requestEntity) {
                        // Loading is cleared before startFaceVerify, which may wait on a
                        // permission dialog. launchFaceSdk turns it on again when the SDK actually
                        // starts.
                        toggleLoading(false);
                        startFaceVerify(userAuthSignVo);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // The server message is used when present, otherwise the default text.
                        ToastMaker.make(responseErrorEntity == null ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make("网络错误", ToastStyle.NET_FAILURE).show();
                    }
                });
    }

    /**
     * 申请权限，权限通过后，启动刷脸 sdk
     */
    private void startFaceVerify(UserAuthSignVo userAuthSignVo) {
        // With no signature data nothing happens. Loading is already off, so the user can press
        // submit again.
        if (userAuthSignVo == null) {
            return;
        }
        // All three permissions are requested together. A true result launches the SDK at once;
        // otherwise launch waits for onGranted, and onCancel leaves the screen idle.
        if (PermissionManager.getInstance().checkAndRequest(getActivity(), new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                launchFaceSdk(userAuthSignVo);
            }

            @Override
            public void onCancel() {
            }
        }, false, new PermissionValue(Manifest.permission.CAMERA, true), new PermissionValue(Manifest.permission.RECORD_AUDIO, true), new PermissionValue(Manifest.permission.READ_PHONE_STATE, true))) {
            launchFaceSdk(userAuthSignVo);
        }
    }

    /**
     * 启动刷脸
     */
    private void launchFaceSdk(UserAuthSignVo userAuthSignVo) {
        // getContext() is null once the fragment is detached, and the SDK init needs a context.
        if (userAuthSignVo == null || getContext() == null) {
            return;
        }
        //第一步 刷脸传的信息
        Bundle bundle = new Bundle();
        // Reads the inputs again at launch time, with the agreement and open-API fields from the
        // signature response. The location field is built as "lgt=<longitude>;lat=<latitude>"; for
        // example, longitude 116.4 and latitude 39.9 give "lgt=116.4;lat=39.9".
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(nameInput.getText().toString(),
                "01", cardNoInput.getText().toString(),
                userAuthSignVo.getAgreementNo(), "ip=xxx.xxx.xxx.xxx",
                "lgt=" + LocationProvider.getInstance().getLongitude() + ";lat=" + LocationProvider.getInstance().getLatitude(),
                userAuthSignVo.getOpenApiAppId(), "1.0.0",
                userAuthSignVo.getOpenApiNonce(), userAuthSignVo.getOpenApiUserId(),
                userAuthSignVo.getOpenApiSign(), FaceVerifyStatus.Mode.REFLECTION,
                userAuthSignVo.getCheckKeyLicence());


        bundle.putSerializable("inputData", inputData); // 人脸识别信息类

        //第二步 刷脸定制化操作
        bundle.putBoolean("showSuccessPage", false);
        bundle.putBoolean("showFailPage", false);
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("videoCheck", false);
        bundle.putString("compareType", "idCard");

        //第三步 验证信息
        toggleLoading(true);
        // Loading stays on through SDK init. It is cleared in the login callbacks: in
        // onLoginFailed at once, and after a successful login only when the scan finishes.
        WbCloudFaceVerifySdk.getInstance().init(
                getContext(),
                bundle,
                new FaceVerifyLoginListener(this, userAuthSignVo, sourceCode)
        );
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The weak reference lets a
     * detached fragment be collected while SDK callbacks are pending. The signature data and
     * sourceCode are captured at launch time.
     */
    static class FaceVerifyLoginListener implements WbCloudFaceVeirfyLoginListner {

        private WeakReference<PersonVerifyFragment> fragmentRef;
        private UserAuthSignVo signVo;
        private String sourceCode;

        public FaceVerifyLoginListener(PersonVerifyFragment fragment, UserAuthSignVo userAuthSignVo, String sourceCode) {
            fragmentRef = new WeakReference<>(fragment);
            signVo = userAuthSignVo;
            this.sourceCode = sourceCode;
        }

        @Override
        public void onLoginSuccess() {
            // If the fragment is gone or detached, the scan is not started. Loading is still
            // cleared whenever the fragment object survives, so the screen is not left blocked.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().getContext() == null) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().toggleLoading(false);
                }
                return;
            }
            WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(
                    fragmentRef.get().getContext(),
                    new WbCloudFaceVeirfyResultListener() {
                        @Override
                        public void onFinish(WbFaceVerifyResult result) {
                            // The fragment is looked up again here, because it may have been
                            // collected during the scan; in that case the result is dropped.
                            PersonVerifyFragment fragment = fragmentRef.get();
                            if (fragment == null) {
                                return;
                            }
                            fragment.toggleLoading(false);
                            // A null result only clears loading and logs, so the user can retry
                            // from submit.
                            if (result == null) {
                                Logger.e("sdk返回结果为空！");
                                return;
                            }
                            Logger.d("刷脸结果:" + result.isSuccess() + "! "
                                    + "liveRate="
                                    + result.getLiveRate() + "; "
                                    + "similarity="
                                    + result.getSimilarity());
                            // Maps the result to the callback fields. With no error object,
                            // domain, desc and reason become "" and the code becomes "0"; a passed
                            // scan therefore posts isSuccess "1" with code "0".
                            String isSuccess = result.isSuccess() ? "1" : "0";
                            fragment.submitFaceResult(isSuccess, result.getLiveRate(), result.getSimilarity(),
                                    result.getError() == null ? "" : result.getError().getDomain(),
                                    result.getError() == null ? "0" : result.getError().getCode(),
                                    signVo.getAgreementNo(), sourceCode,
                                    result.getError() == null ? "" : result.getError().getDesc(),
                                    result.getError() == null ? "" : result.getError().getReason(), result.getSign());
                        }
                    }
            );
        }

        /**
         * Login failure never starts a scan. It asks the server for the message to show instead.
         */
        @Override
        public void onLoginFailed(WbFaceError error) {
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().getContext() == null) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().toggleLoading(false);
                }
                return;
            }
            // Cleared here, and then set again by fetchErrorToast for its own request.
            fragmentRef.get().toggleLoading(false);
            // 登录失败的回调
            if (error != null) {
                Logger.e("登录失败！" + "domain=" + error.getDomain()
                        + " ;code= " + error.getCode()
                        + " ;desc=" + error.getDesc()
                        + ";reason=" + error.getReason());
            } else {
                Logger.e("sdk返回error为空！");
            }

            // A null error sends empty code, desc and reason. The sign sent is the open-API sign
            // from the signature response, whereas the success path sends the scan result's own
            // sign.
            fragmentRef.get().fetchErrorToast(error == null ? "" : error.getCode(), signVo.getAgreementNo(), sourceCode,
                    error == null ? "" : error.getDesc(), error == null ? "" : error.getReason(), signVo.getOpenApiSign());
        }
    }

    /**
     * 将刷脸结果回传
     */
    public void submitFaceResult(String isSuccess, String liveRate, String similarity, String domain, String errCode, String agreementNo, String sourceCode, String desc, String reason, String sign) {
        // Called from the login listener with the scan outcome. strategyId comes from this
        // fragment's field, while sourceCode and agreementNo come from the listener's captured
        // values.
        toggleLoading(true);
        FormRequestEntity.get().addReqParamInfoWithType(AuthCallbackRequest.class)
                .setIsSuccess(isSuccess)
                .setStrategyId(strategyId)
                .setLiveRate(liveRate)
                .setSimilarity(similarity)
                .setDomain(domain)
                .setCode(errCode)
                .setAgreementNo(agreementNo)
                .setSourceCode(sourceCode)
                .setDesc(desc)
                .setReason(reason)
                .setSign(sign)
                .send(getCancellable(), new IReqWithEntityCaller<UserAuthCallbackVo>() {
                    @Override
                    public void onSuccess(UserAuthCallbackVo userAuthCallbackVo, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // On success the app navigates to the returned jump URL and closes this
                        // activity. A null body leaves the page open with loading cleared and no
                        // message.
                        if (userAuthCallbackVo != null) {
                            Router.parseUrl(userAuthCallbackVo.getJumpUrl())
                                    .navigate(getActivity());
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // Failure keeps the user on the page, so they can submit and scan again.
                        ToastMaker.make(responseErrorEntity != null ? responseErrorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make("网络错误，请稍后重试", ToastStyle.NET_FAILURE).show();
                    }
                });

    }

    /**
     * 刷脸失败，获取提示文案并提示
     */
    private void fetchErrorToast(String errCode, String agreementNo, String sourceCode, String desc, String reason, String sign) {
        // Shows loading for the toast request. Every callback clears it and shows some toast.
        toggleLoading(true);
        FormRequestEntity.get().addReqParamInfoWithType(AuthErrorToastRequest.class)
                .setCode(errCode)
                .setAgreementNo(agreementNo)
                .setSourceCode(sourceCode)
                .setDesc(desc)
                .setReason(reason)
                .setSign(sign)
                .send(getCancellable(), new IReqWithEntityCaller<UserAuthErrorToastVo>() {
                    @Override
                    public void onSuccess(UserAuthErrorToastVo userAuthErrorToastVo, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        if (userAuthErrorToastVo != null) {
                            // The server-written text is shown; a null body falls back to the
                            // default error text.
                            ToastMaker.make(userAuthErrorToastVo.getCopywriting(), ToastStyle.ALERT).show();
                        } else {
                            ToastMaker.make("服务端错误，请稍后重试", ToastStyle.ALERT).show();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make(responseErrorEntity != null ? responseErrorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make("网络错误，请稍后重试", ToastStyle.NET_FAILURE).show();
                    }
                });
    }



    /**
     * Enables submit only when both fields pass the ToolUtils emptiness check with the flag set to
     * true. Clearing either field disables it again.
     */
    private void updateSubmitButton() {
        if (AppUtils.getToolUtils().isEmpty(nameInput.getText().toString(), true)
                || AppUtils.getToolUtils().isEmpty(cardNoInput.getText().toString(), true)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only the back id and the submit id take any action.
        switch (v.getId()) {
            case R.id.rh:
                // 后退
                if (getActivity() != null) {
                    // Ends the host activity. Any request still in flight is tied to
                    // getCancellable().
                    getActivity().finish();
                }
                break;
            case R.id.rx:
                // 输入卡号


                break;
            // Starts the chain: signature request, then permissions, then SDK init, login, scan,
            // and result upload.
            case R.id.a91:
                // submit
                requestFaceSign();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.rx:
                    //输入卡号
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // nameInput is null until onCreateView has run, hence the check before hiding the keyboard
        // on pause.
        if (nameInput != null) {
            AppUtils.getKeyboardUtil().hideKeyboard(nameInput);
        }

    }
}
