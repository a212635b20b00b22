/*
 * Fetches the home operation popup configuration and returns it through a Callback as a
 * HomeOperationDialogVo. A successful response is forwarded as-is, and may be null. onFail and
 * onError both forward null, so the callback cannot tell a missing popup from a failed request.
 */
package com.ralsavex.check.bussiness.maintab.buy.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.bussiness.maintab.buy.model.HomeOperationDialogVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 描述：获取首页运营弹窗配置
 */
public class PopupOptsRequest extends ITypeableRequestDefiner<HomeOperationDialogVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getPopupOpts";
    }

    /**
     * Receives the popup configuration, or null on failure, on error, or when the server sent
     * none.
     */
    public interface Callback {
        void onResult(HomeOperationDialogVo result);
    }

    public void fetch(ICancellable cancellable, final Callback callback) {
        // Uses an untyped caller, so the success value arrives as Object and is cast. A response
        // body of another type would make that cast throw ClassCastException.
        send(cancellable, new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object result,
                                               IRequestEntity originRequest) {
                handleResult((HomeOperationDialogVo) result, originRequest);
            }

            public void handleResult(@Nullable HomeOperationDialogVo result, IRequestEntity originRequest) {
                // Without a callback, the outcome is dropped, but the request still goes out.
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity originRequest) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity originRequest) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

}
