/*
 * Defines the request for the nickname update time at the open API base and wraps sending it in
 * requestUpdateTime, which turns three outcomes into one callback. Success always delivers a
 * non-null GetNicknameUpdateTimeVo. Failure and transport error show an alert toast and deliver
 * null, so callers tell the cases apart by null.
 */
package com.ralsavex.check.bussiness.setting.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.setting.model.GetNicknameUpdateTimeVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

public class NicknameUpdateTimeDefiner extends ITypeableRequestDefiner<GetNicknameUpdateTimeVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/getnicknameupdatetime";
    }

    /**
     * The callback may be null. Toasts are still shown on failure; only the result is skipped.
     */
    public void requestUpdateTime(ICancellable cancellable, final ResultCallback<GetNicknameUpdateTimeVo> callback) {
        send(cancellable, new IReqWithEntityCaller<GetNicknameUpdateTimeVo>() {
            @Override
            public void onSuccess(@Nullable GetNicknameUpdateTimeVo vo, IRequestEntity entity) {
                if (callback != null) {
                    // A success with no body becomes an empty vo, so a null result means only
                    // failure.
                    callback.onResult(vo == null ? new GetNicknameUpdateTimeVo() : vo);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // Prefers the server's message; when that is null or empty, the generic string
                // resource is shown instead.
                if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError e, IRequestEntity entity) {
                // Transport errors never show server text, only the generic message.
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
