/*
 * Defines the request that updates the user's profile fields. Each setter adds one body field and
 * does nothing when the base class has no entity. submit wraps the caller so that every outcome
 * shows a toast before it is forwarded. submitForResult wraps a Boolean callback and goes through
 * submit, so it gets the same toasts and then a plain true or false.
 */
package com.ralsavex.check.login.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.vo.UserModifyVo;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

/**
 * 接口地址：zzgbaselogic/update
 * 业务描述：完善/修改用户信息
 */
public class UpdateRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/update";
    }

    public UpdateRequest setMobile(final String mobile) {
        if (entity != null) {
            entity.addBody("mobile", mobile);
        }
        return this;
    }

    /**
     * The body key is userbirth, all in lower case, unlike the method name.
     */
    public UpdateRequest setUserBirth(final String userBirth) {
        if (entity != null) {
            entity.addBody("userbirth", userBirth);
        }
        return this;
    }

    /**
     * The int is sent as its decimal text, so 1 becomes "1".
     */
    public UpdateRequest setGender(final int gender) {
        if (entity != null) {
            entity.addBody("gender", String.valueOf(gender));
        }
        return this;
    }

    public UpdateRequest setPortrait(final String portrait) {
        if (entity != null) {
            entity.addBody("portrait", portrait);
        }
        return this;
    }

    /**
     * The value is sent under the lower-case key nickname, where RegisterRequest uses nickName.
     */
    public UpdateRequest setNickname(final String nickname) {
        if (entity != null) {
            entity.addBody("nickname", nickname);
        }
        return this;
    }

    /**
     * The caller passed in may be null, and each branch checks for that before forwarding.
     */
    public void submit(ICancellable cancellable, final IReqWithEntityCaller<UserModifyVo> caller) {
        IReqWithEntityCaller<UserModifyVo> requestCaller = new IReqWithEntityCaller<UserModifyVo>() {
            @Override
            public void onSuccess(@Nullable UserModifyVo userModifyVo, IRequestEntity requestEntity) {
                handleSubmitResult(userModifyVo, requestEntity);
            }

            protected void handleSubmitResult(@Nullable UserModifyVo userModifyVo, IRequestEntity requestEntity) {
                // When the server returns updateState text, that text is the success toast; a null
                // body or empty text falls back to the modify_success string. Either way the
                // caller still gets the body, which may be null.
                if (userModifyVo != null && !TextUtils.isEmpty(userModifyVo.getUpdateState())) {
                    ToastMaker.make(userModifyVo.getUpdateState(), ToastStyle.SUCCESS).show();
                } else {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.modify_success), ToastStyle.SUCCESS).show();
                }
                if (caller != null) {
                    caller.onSuccess(userModifyVo, requestEntity);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // A non-empty server message is shown as it is, otherwise the generic retry text;
                // the failure is then forwarded unchanged.
                if (TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
                if (caller != null) {
                    caller.onFail(responseErrorEntity, requestEntity);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // An error always gets the generic retry text before it is forwarded.
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT).show();
                if (caller != null) {
                    caller.onError(reqError, requestEntity);
                }
            }
        };

        // The base send receives the wrapper rather than the caller, so the toasts appear even
        // when the caller is null.
        send(cancellable, requestCaller);
    }

    public void submitForResult(ICancellable cancellable, final ResultCallback<Boolean> callback) {
        IReqWithEntityCaller<UserModifyVo> requestCaller = new IReqWithEntityCaller<UserModifyVo>() {
            @Override
            public void onSuccess(@Nullable UserModifyVo userModifyVo, IRequestEntity requestEntity) {
                handleSubmitResult(userModifyVo, requestEntity);
            }

            // Any success maps to true, whatever the body holds, including null.
            protected void handleSubmitResult(@Nullable UserModifyVo userModifyVo, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // Failure and error both map to false, so the callback cannot tell them apart.
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };

        // Because this goes through submit, the toasts from submit's wrapper are shown first, and
        // then this wrapper reports the boolean.
        submit(cancellable, requestCaller);
    }
}
