/*
 * Sends a notification switch update to the open API base and reports the outcome as a Boolean.
 * setSwitch adds the status to the request body and returns this, so it is chained before
 * requestUpdate. requestUpdate then maps success to true, and failure or error to false after an
 * alert toast.
 */
package com.ralsavex.check.bussiness.setting.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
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

public class UpdateNotifySettingDefiner extends ITypeableRequestDefiner<Object> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/updateNotifySetting";
    }

    /**
     * The status goes into the body as a string under switch; for example, 1 becomes "1". If
     * entity is null, nothing is added and the method still returns this.
     */
    public UpdateNotifySettingDefiner setSwitch(int status) {
        if (entity != null) {
            entity.addBody("switch", String.valueOf(status));
        }
        return this;
    }

    public void requestUpdate(ICancellable cancellable, final ResultCallback<Boolean> callback) {
        send(cancellable, new IReqWithEntityCaller<Object>() {
            @Override
            public void onSuccess(@Nullable Object vo, IRequestEntity entity) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // Shows the server message when present, else the generic string; the callback
                // then gets false.
                if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(ReqError e, IRequestEntity entity) {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
