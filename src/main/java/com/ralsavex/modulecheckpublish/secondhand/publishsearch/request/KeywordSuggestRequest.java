/*
 * Defines the search page's suggestion request: url() appends the goodsConsignSearchSuggest path
 * to AppConfig.openApiBase, setInputText puts the typed text in the body, and requestSuggestions
 * sends it. Every outcome reaches the callback through onResult, with null for both fail and
 * error, so a caller sees a failure the same as a null success.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.KeywordVo;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 搜索首页搜索建议
 *
 */
public class KeywordSuggestRequest extends ITypeableRequestDefiner<List<KeywordVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase +"zzggoodslogic/goodsConsignSearchSuggest";
    }

    /**
     * Adds nothing when entity is null; returns this so the call chains into requestSuggestions.
     */
    public KeywordSuggestRequest setInputText(String inputText) {
        if(null!=entity){
            entity.addBody("inputText",inputText);
        }
        return this;
    }

    /**
     * A null callback still sends the request but drops every outcome.
     */
    public void requestSuggestions(ICancellable cancellable, final ResultCallback<List<KeywordVo>> callback){
        send(cancellable, new IReqWithEntityCaller<List<KeywordVo>>() {
            @Override
            public void onSuccess(@Nullable List<KeywordVo> data, IRequestEntity requestEntity) {
                // Success data is @Nullable and forwarded as it is.
                handleResult(data, requestEntity);
            }

            public void handleResult(@Nullable List<KeywordVo> data, IRequestEntity requestEntity) {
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
