/*
 * Fetches the second-hand choice data for a spuId and hands the caller one nullable result through
 * ResultCallback. request sends through a raw IReqWithEntityCaller. Success casts the result to
 * ChoiceSecondHandResp, while failure and error both report null.
 */
package com.ralsavex.check.bussiness.goods.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.goods.model.ChoiceSecondHandResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class ChoiceSecondHandRequest extends ITypeableRequestDefiner<ChoiceSecondHandResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getChoiceSecondhand";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public ChoiceSecondHandRequest withSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public void request(ICancellable cancellable, final ResultCallback<ChoiceSecondHandResp> callback) {
        // The raw caller type delivers the result as Object, which is why onSuccess casts before
        // forwarding.
        send(cancellable, new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object result, IRequestEntity entity) {
                // The cast throws ClassCastException if the parsed result is not a
                // ChoiceSecondHandResp.
                deliver((ChoiceSecondHandResp) result, entity);
            }

            public void deliver(@Nullable ChoiceSecondHandResp result, IRequestEntity entity) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                // A failure reported by the server and a request error both reach the callback as
                // null, so the caller cannot tell them apart from an empty success.
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
