/*
 * Queries the search-record endpoint and hands the parsed SearchResp to a callback.
 * getSearchRecord sends with the given cancel token. A success forwards the body, while a server
 * failure and a request error both deliver null, so a null result does not say which of the three
 * happened.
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
 * 搜索页下方的搜索记录请求
 * <p>
 * 查询搜索记录
 */
public class RequestGetSearchRecord extends ITypeableRequestDefiner<SearchResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSearchRecord";
    }

    /**
     * No toast or retry happens here. Each outcome reported to the handler leads to one callback
     * call, if a callback was given.
     */
    public void getSearchRecord(ICancellable token, final ResultCallback<SearchResp> callback) {
        send(token, new IReqWithEntityCaller<SearchResp>() {
            @Override
            public void onSuccess(@Nullable SearchResp searchResp, IRequestEntity requestEntity) {
                handleResult(searchResp, requestEntity);
            }

            // A helper of the anonymous handler, not an override. onSuccess routes through it, and
            // the body may be null even on success.
            public void handleResult(@Nullable SearchResp searchResp, IRequestEntity requestEntity) {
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
