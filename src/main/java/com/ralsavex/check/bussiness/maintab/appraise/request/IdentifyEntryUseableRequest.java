/*
 * Calls the endpoint that decides whether the identify entry can be used and returns an
 * IdentifyEntryUseableResp. url() appends the endpoint path to AppConfig.openApiBase.
 * fetchEntryUseable sends the request through the inherited send, bound to the ICancellable, and
 * routes success, failure and error to the same callback.
 */
package com.ralsavex.check.bussiness.maintab.appraise.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.maintab.appraise.vo.IdentifyEntryUseableResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Description: 检测是否允许进行鉴定验货
 */
public class IdentifyEntryUseableRequest extends ITypeableRequestDefiner<IdentifyEntryUseableResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgopelogic/getIdentifyEntryUseable";
    }

    /**
     * The callback may be null. On failure or error it gets null, so callers must treat a null
     * response as "unknown" rather than as a parsed answer.
     */
    public void fetchEntryUseable(ICancellable cancellable, final ResultCallback<IdentifyEntryUseableResp> callback){
        send(cancellable, new IReqWithEntityCaller<IdentifyEntryUseableResp>(){

            @Override
            public void onSuccess(@Nullable IdentifyEntryUseableResp result, IRequestEntity requestEntity) {
               deliverResult(result, requestEntity);
            }

            // This is not an override. onSuccess delegates here so the null check on the callback
            // lives in one place for the success path.
            public void deliverResult(@Nullable IdentifyEntryUseableResp result, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(result);
                }
            }

            // The ResponseErrorEntity is discarded, so only null reaches the callback.
            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(null);
                }
            }

            // The ReqError is discarded too, which makes network errors and server failures look
            // identical to the caller.
            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(null);
                }
            }
        });
    }
}
