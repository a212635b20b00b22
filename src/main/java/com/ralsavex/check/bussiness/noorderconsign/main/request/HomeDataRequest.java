/*
 * Fetches the home data from a fixed open API path and collapses every outcome into one
 * ResultCallback value. A success passes the parsed data through. A server failure or request
 * error passes null instead, with an alert toast that uses the server message when one is present
 * and a stock string otherwise.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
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
    * Description: 获取无单寄售首页数据
    */
public class HomeDataRequest extends ITypeableRequestDefiner<NOCHomeData> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsConsignIndex";
    }

    /**
     * Each path calls the callback once: with the data on success, which may itself be null, or
     * with null on failure or error. Callers must therefore treat null as a failed load. A null
     * callback only suppresses that call, not the toasts.
     */
    public void request(ICancellable cancellable, final ResultCallback<NOCHomeData> callback) {
        sendWithType(cancellable, new IReqWithEntityCaller<NOCHomeData>() {
            @Override
            public void onSuccess(@Nullable NOCHomeData data, IRequestEntity entity) {
                handleResult(data, entity);
            }

            public void handleResult(@Nullable NOCHomeData data, IRequestEntity entity) {
                // A successful response with no body still alerts the user and is passed on as
                // null.
                if(data == null) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                }
                if(callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                // An empty server message falls back to the same stock string used for errors.
                if(TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
                if(callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                if(callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
