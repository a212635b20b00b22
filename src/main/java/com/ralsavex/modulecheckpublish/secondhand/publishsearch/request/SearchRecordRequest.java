/*
 * Defines the request that loads the search page's record data from the getSearchRecord path under
 * AppConfig.openApiBase, sent with no body fields of its own. requestRecords passes the SearchResp
 * to the callback on success and null on fail or error, so one null check in the caller covers all
 * three.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.SearchResp;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 搜索首页搜索记录获取
 *
 */
public class SearchRecordRequest extends ITypeableRequestDefiner<SearchResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase +"zzggoodslogic/getSearchRecord";
    }
    /**
     * A null callback still sends the request but discards every outcome, and a success carrying
     * null data looks to the callback just like a failure.
     */
    public void requestRecords(ICancellable cancellable, final ResultCallback<SearchResp> callback){
        send(cancellable, new IReqWithEntityCaller<SearchResp>() {
            @Override
            public void onSuccess(@Nullable SearchResp data, IRequestEntity requestEntity) {
                handleResult(data, requestEntity);
            }

            public void handleResult(@Nullable SearchResp data, IRequestEntity requestEntity) {
                if(null!=callback){
                    callback.onResult(data);
                }
            }
            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                if(null!=callback){
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if(null!=callback){
                    callback.onResult(null);
                }
            }
        });
    }
}
