/*
 * Fetches the buy page configuration and passes it to a Callback as a BuyPageVo. A successful
 * response is handed over as-is, possibly null, while both failure and error hand over null. A
 * caller therefore sees no difference between an empty success and a failed request.
 */
package com.ralsavex.check.bussiness.maintab.buy.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.bussiness.maintab.buy.model.BuyPageVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 描述：获取买家页的配置
 */
public class GeneralOptsRequest extends ITypeableRequestDefiner<BuyPageVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGeneralOpts";
    }

    /**
     * Single-result callback, where a null result stands for failure, error or no data.
     */
    public interface Callback {
        void onResult(BuyPageVo result);
    }

    public void fetch(ICancellable cancellable, final Callback callback) {
        // The caller is raw, so onSuccess receives an Object and casts it. A response body of any
        // other type would throw ClassCastException at the cast.
        send(cancellable, new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object result, IRequestEntity originRequest) {
                handleResult((BuyPageVo) result, originRequest);
            }

            public void handleResult(@Nullable BuyPageVo result, IRequestEntity originRequest) {
                // A null callback simply drops the result. The request is still sent.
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
