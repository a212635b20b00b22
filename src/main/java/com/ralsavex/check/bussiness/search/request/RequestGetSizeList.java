/*
 * Fetches the list of sizes as strings and hands it to a callback. getSizeList sends the request
 * with the caller's cancel token. A success passes the parsed list, which may be null, and a
 * failure or an error passes null.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 获取尺码列表
 */
public class RequestGetSizeList extends ITypeableRequestDefiner<List<String>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSizeList";
    }

    /**
     * This class adds no body fields, so the request carries no size filter or paging of its own.
     */
    public void getSizeList(ICancellable token, final ResultCallback<List<String>> callback) {
        send(token, new IReqWithEntityCaller<List<String>>() {
            @Override
            public void onSuccess(@Nullable List<String> list, IRequestEntity requestEntity) {
                handleResult(list, requestEntity);
            }

            public void handleResult(@Nullable List<String> list, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(list);
                }
            }

            // The error entity is not read and nothing is shown to the user; the null result is
            // the only sign of failure.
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
