/*
 * Fetches basic SPU information: setSpuId puts the ID into the request body, then
 * requestSpuBaseInfo sends it typed as SpuBaseInfo and reports the outcome through one
 * ResultCallback. Success passes the parsed object on, while failure and error both pass null, so
 * the callback cannot tell a failed request from an empty result.
 */
package com.ralsavex.check.bussiness.ugc.publish.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.ugc.publish.vo.SpuBaseInfo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取SPU的基本信息
 */
public class SpuBaseInfoRequest extends ITypeableRequestDefiner<SpuBaseInfo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getBaseSpuInfo";
    }

    public SpuBaseInfoRequest setSpuId(String spuId) {
        if (null != entity) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public void requestSpuBaseInfo(ICancellable cancellable, final ResultCallback<SpuBaseInfo> callback) {
        // sendWithType receives the cancellable handle given here; the anonymous caller adapts the
        // untyped Object result to the typed callback.
        sendWithType(cancellable, new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object o, IRequestEntity entity) {
                // The cast relies on the response being parsed as the class's type parameter,
                // SpuBaseInfo.
                deliverResult((SpuBaseInfo) o, entity);
            }

            public void deliverResult(@Nullable SpuBaseInfo data, IRequestEntity entity) {
                // A null callback is allowed and simply discards the result.
                if (null != callback) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                if (null != callback) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                if (null != callback) {
                    callback.onResult(null);
                }
            }
        });
    }
}
