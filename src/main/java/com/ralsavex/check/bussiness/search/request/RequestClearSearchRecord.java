/*
 * Clears the stored search records on the server and turns the outcome into a boolean for the
 * caller. url() joins the configured open-API base with the clear path. clearRecord hands the
 * cancel token and an anonymous handler to the inherited send. A success reports true; a failure
 * or an error shows an alert toast and reports false.
 */
package com.ralsavex.check.bussiness.search.request;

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

/**
 * 搜索页下方的搜索记录请求
 * <p>
 * 清除搜索记录
 */
public class RequestClearSearchRecord extends ITypeableRequestDefiner<Object> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/clearSearchRecord";
    }

    /**
     * The callback may be null; the request is still sent and toasts still appear, but no result
     * is delivered.
     */
    public void clearRecord(ICancellable token, final ResultCallback<Boolean> callback) {
        send(token, new IReqWithEntityCaller<Object>() {
            @Override
            public void onSuccess(@Nullable Object o, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // TextUtils.isEmpty is true for both null and "", so a failure with no message
                // shows the app's string resource instead of the server text.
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
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // Only the string resource is shown here; reqError is not read.
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
