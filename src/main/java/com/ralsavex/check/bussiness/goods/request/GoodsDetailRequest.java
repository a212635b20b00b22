/*
 * Loads goods detail for a spuId, with an optional metric field, and reports a nullable
 * GoodsDetailVo through ResultCallback. It extends IRequestDefinerImpl rather than the typed
 * definer. The response type comes from the generic parameter on IReqWithEntityCaller, so
 * onSuccess needs no cast. Success forwards the result as it arrives, and both failure paths pass
 * null.
 */
package com.ralsavex.check.bussiness.goods.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

public class GoodsDetailRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGeneralGoodsDetailV2";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public GoodsDetailRequest withSpuId(String spuId) {
        // Both setters skip the field when entity is null and still return this, so chained calls
        // go on.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * 添加metric
     *
     * @param metric metric
     * @return this
     */
    public GoodsDetailRequest withMetric(String metric) {
        if (entity != null) {
            entity.addBody("metric", metric);
        }
        return this;
    }

    public void request(ICancellable cancellable, final ResultCallback<GoodsDetailVo> callback) {
        // The type parameter lets onSuccess receive a GoodsDetailVo directly, unlike the raw
        // caller in ChoiceSecondHandRequest.
        send(cancellable, new IReqWithEntityCaller<GoodsDetailVo>() {
            @Override
            public void onSuccess(@Nullable GoodsDetailVo result, IRequestEntity entity) {
                // A null result on success is forwarded unchanged, so callers see null both for an
                // empty success and for any failure.
                deliver(result, entity);
            }

            public void deliver(@Nullable GoodsDetailVo result, IRequestEntity entity) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                // Server-side failure and request error are both folded into null; the error
                // details in ResponseErrorEntity and ReqError are dropped.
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
