/*
 * Queries the search-word endpoint and returns the parsed SearchResp through a callback.
 * getSearchWord sends with the caller's cancel token, and onSuccess forwards the body through
 * handleResult. onFail and onError both deliver null, so a caller cannot tell a failure from a
 * success whose body is null.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.search.vo.SearchResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 查询搜索词
 */
public class RequestGetSearchWord extends ITypeableRequestDefiner<SearchResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSearchWord";
    }

    /**
     * A null callback is allowed; the request is still sent and every outcome is dropped.
     */
    public void getSearchWord(ICancellable token, final ResultCallback<SearchResp> callback) {
        send(token, new IReqWithEntityCaller<SearchResp>() {
            @Override
            public void onSuccess(@Nullable SearchResp searchResp, IRequestEntity requestEntity) {
                handleResult(searchResp, requestEntity);
            }

            // Not part of the caller interface; onSuccess calls it, and it passes a possibly null
            // body on unchanged.
            public void handleResult(@Nullable SearchResp searchResp, IRequestEntity requestEntity){
                if (callback != null) {
                    callback.onResult(searchResp);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
