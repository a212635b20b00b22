/*
 * Requests the page data for the home screen's appraise tab and hands it to one ResultCallback.
 * url() joins the shared AppConfig.openApiBase with the endpoint path. fetchPage passes the
 * request to the inherited send, tied to the given ICancellable, with an anonymous caller.
 * Success, failure and error each end in callback.onResult.
 */
package com.ralsavex.check.bussiness.maintab.appraise.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.maintab.appraise.vo.AppraisePageVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Description: 首页appraise tab的页面数据请求
 */
public class AppraisePageRequest extends ITypeableRequestDefiner<AppraisePageVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgopelogic/getIdentifyTabInfo";
    }

    /**
     * A null callback is allowed, because every branch checks it and then does nothing. The
     * callback cannot tell a failed request from a success that parsed to null, since both arrive
     * as null.
     */
    public void fetchPage(ICancellable cancellable, final ResultCallback<AppraisePageVo> callback){
        send(cancellable, new IReqWithEntityCaller<AppraisePageVo>(){

            @Override
            public void onSuccess(@Nullable AppraisePageVo result, IRequestEntity requestEntity) {
                deliverResult(result, requestEntity);
            }

            // This is not an override. onSuccess forwards here so the success path has a single
            // callback check.
            public void deliverResult(@Nullable AppraisePageVo result, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(result);
                }
            }

            // The ResponseErrorEntity is dropped, so the callback only ever sees null for a
            // server-reported failure.
            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(null);
                }
            }

            // A ReqError is reduced to null the same way, so no error detail reaches the caller.
            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if(callback != null){
                    callback.onResult(null);
                }
            }
        });
    }
}
