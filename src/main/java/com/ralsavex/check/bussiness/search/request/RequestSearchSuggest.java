/*
 * Sends the input text to the search-suggest endpoint and hands back the parsed list of KeywordVo.
 * The caller sets the text with withInputText, then calls searchSuggest with a cancel token. A
 * success passes the parsed list, which may be null, and a failure or an error passes null. No
 * toast or error detail reaches the caller.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 搜索联想请求
 */
public class RequestSearchSuggest extends ITypeableRequestDefiner<List<KeywordVo>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/searchSuggest";
    }

    /**
     * The text is added unchanged, with no conversion of null to an empty string, and nothing is
     * added when the base entity is null. Call it before searchSuggest so the text is part of the
     * request.
     */
    public RequestSearchSuggest withInputText(String inputText) {
        if (this.entity != null) {
            this.entity.addBody("inputText", inputText);
        }
        return this;
    }

    public void searchSuggest(ICancellable token, final ResultCallback<List<KeywordVo>> callback) {
        this.send(token, new IReqWithEntityCaller<List<KeywordVo>>() {

            @Override
            public void onSuccess(@Nullable List<KeywordVo> data, IRequestEntity requestEntity) {
                handleResult(data, requestEntity);
            }

            // Called only from onSuccess; it forwards the data to the callback when one was given.
            public void handleResult(@Nullable List<KeywordVo> data, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(data);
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
