/*
 * Loads the user's settings as a UserVo and turns the network callbacks into a single
 * ResultCallback. On success the result is stamped with the logged-in user's id and written to
 * UserCache before the callback receives it. On failure or error a toast is shown and the callback
 * receives null.
 */
package com.ralsavex.check.login.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.UserCache;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.vo.UserVo;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

/**
 * 接口地址：zzgbaselogic/mySettings
 * 业务描述：加载我的个人设置
 */
public class MySettingsRequest extends ITypeableRequestDefiner<UserVo> {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/mySettings";
    }

    public void loadSettings(ICancellable cancellable, final ResultCallback<UserVo> callback) {
        send(cancellable, new IReqWithEntityCaller<UserVo>() {
            @Override
            public void onSuccess(@Nullable UserVo userVo, IRequestEntity requestEntity) {
                handleSettings(userVo, requestEntity);
            }

            protected void handleSettings(@Nullable UserVo userVo, IRequestEntity requestEntity) {
                // When the body is null, nothing is cached and the callback is not invoked at all,
                // so a caller waiting on it gets no result in that case.
                if (userVo != null) {
                    // The session keeps the uid as a string, which is parsed to a long with 0
                    // passed as the default; for example "1024" becomes 1024L.
                    userVo.setUid(AppUtils.getNumberParser().parseLong(LoginSession.getInstance().getUid(), 0l));
                    UserCache.getInstance().updateUser(userVo);

                    if (callback != null) {
                        callback.onResult(userVo);
                    }
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // The server's message is preferred, and an empty one falls back to the generic
                // retry text.
                if (TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // An error carries no server message, so only the generic retry text is shown.
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT).show();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
