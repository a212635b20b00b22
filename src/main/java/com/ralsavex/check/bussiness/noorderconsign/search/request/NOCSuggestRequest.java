/*
 * Defines the search-suggestion request to the goodsConsignSearchSuggest path under
 * AppConfig.openApiBase, with replies typed as a list of KeywordVo. setInputText puts the typed
 * text in the inputText body field. requestSuggest then sends the request and turns its three
 * outcomes into a single ResultCallback call.
 */
package com.ralsavex.check.bussiness.noorderconsign.search.request;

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

public class NOCSuggestRequest extends ITypeableRequestDefiner<List<KeywordVo>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsConsignSearchSuggest";
    }

    /**
     * When entity is null, nothing is added and the request goes out without inputText.
     */
    public NOCSuggestRequest setInputText(final String inputText) {
        if (entity != null) {
            entity.addBody("inputText", inputText);
        }
        return this;
    }

    /**
     * A success passes the list through, which may be null. onFail and onError both pass null, so
     * the caller cannot tell a failure from a success with a null body. With a null callback,
     * every outcome is silently dropped.
     */
    public void requestSuggest(final ICancellable cancellable, final ResultCallback<List<KeywordVo>> callback) {
        send(cancellable, new IReqWithEntityCaller<List<KeywordVo>>() {
            @Override
            public void onSuccess(@Nullable List<KeywordVo> keywordVos, IRequestEntity requestEntity) {
                handleResult(keywordVos, requestEntity);
            }

            void handleResult(@Nullable List<KeywordVo> result, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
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
