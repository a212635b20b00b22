/*
 * Asks the server whether the current user still needs identity certification and reports a
 * Boolean to the caller. The request is sent with the fragment's cancellable. On success the
 * callback gets true only when a response came back saying certification is not needed. Failures,
 * errors and an empty response all report false and show the same alert toast. When certification
 * is needed and the response carries alertWinInfo, a non-cancelable dialog is shown under the
 * token that VerifyModuleDialog declares, and that dialog renders the info.
 */
package com.ralsavex.check.base.realpersonauth.certify;

import android.support.annotation.Nullable;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.realpersonauth.request.CertifyStateRequest;
import com.ralsavex.check.base.realpersonauth.vo.UserCertifyStateVo;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

/**
 * Description :校验用户信息是否认证过
 */
public class CertifyStateChecker {

    public static void checkUserCertified(final BaseFragment fragment, final ResultCallback<Boolean> callback) {

        // Builds the request from CertifyStateRequest and adds no parameters of its own.
        CertifyStateRequest params = FormRequestEntity.get().addReqParamInfo(CertifyStateRequest.class);

        params.send(fragment.getCancellable(), new IReqWithEntityCaller<UserCertifyStateVo>() {
            @Override
            public void onSuccess(@Nullable UserCertifyStateVo vo, IRequestEntity requestEntity) {
                handleCertifyState(vo, requestEntity);
            }

            // The callback runs before any toast or dialog, so callers get the result first. A
            // null vo counts as not certified.
            private void handleCertifyState(@Nullable UserCertifyStateVo vo, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(vo!=null && !vo.needCertify());
                }

                if (vo == null) {
                    ListenerRegistry.showMessage("校验用户是否认证时失败，请重试", ToastStyle.ALERT);
                    return;
                }
                // If certification is needed but no alertWinInfo is present, nothing is shown and
                // the callback alone has reported false.
                if (vo.needCertify()) {
                    if (vo.getAlertWinInfo()!=null) {
                        // The token equals the @DialogDataType name on VerifyModuleDialog, and the
                        // data is a UserPunishVo, which that dialog reads in initViews.
                        // setCancelable(false) leaves the dialog's own buttons as the way out.
                        DialogBuilder.create().setToken("CheckCommonVerifyModule")
                                .setConfig(new DialogConfig().setData(vo.getAlertWinInfo()))
                                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                .setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        event.getPosition();
                                    }
                                })
                                .show(fragment.getFragmentManager());
                    }
                }
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                // Failure and error take the same path as an empty success response: false to the
                // callback, then the retry toast.
                if (callback != null) {
                    callback.onResult(false);
                }
                ListenerRegistry.showMessage("校验用户是否认证时失败，请重试", ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(false);
                }
                ListenerRegistry.showMessage("校验用户是否认证时失败，请重试", ToastStyle.ALERT);
            }
        });
    }
}
