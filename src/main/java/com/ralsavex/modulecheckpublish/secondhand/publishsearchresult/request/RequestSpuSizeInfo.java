/*
 * Asks the server for the size information of one SPU and hands the result to a ResultCallback.
 * loadSpuSizeInfo sends the typed request through sendWithType. Each of the three outcomes
 * (success, fail, error) calls the callback once, if it is set. A failure shows a toast and passes
 * null, so a null result means the user has already seen a message.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SpuSizeInfoResp;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

public class RequestSpuSizeInfo extends ITypeableRequestDefiner<SpuSizeInfoResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSpuSizeInfo";
    }

    public RequestSpuSizeInfo setSpuId(String spuId) {
        if (entity != null) {
            // The spuId is passed as given, with no null-to-empty mapping.
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * The callback may be null; the request is then still sent and messages are still shown. The
     * cancellable is passed on to sendWithType.
     */
    public void loadSpuSizeInfo(ICancellable cancellable, ResultCallback<SpuSizeInfoResp> callback) {
        sendWithType(cancellable, new IReqWithEntityCaller<SpuSizeInfoResp>() {
            @Override
            public void onSuccess(@Nullable SpuSizeInfoResp data, IRequestEntity requestEntity) {
                handleResult(data, requestEntity);
            }

            public void handleResult(@Nullable SpuSizeInfoResp data, IRequestEntity requestEntity) {
                // A success with no body gets the same retry toast as a network failure, and the
                // callback still receives null.
                if (data == null) {
                    ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.DEFAULT);
                }
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // The server's own error text is shown when present; an empty one falls back to
                // the generic retry string.
                if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.DEFAULT);
                } else {
                    ListenerRegistry.showMessage(errorEntity.getRespErrorMsg(), ToastStyle.DEFAULT);
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // Transport errors always show the generic retry message, whatever the ReqError
                // holds.
                ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.DEFAULT);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
