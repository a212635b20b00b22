/*
 * Fetches the suggested keyword list and passes it to a Callback as KeywordVo objects. Success
 * forwards the typed list unchanged, possibly null. onFail and onError both forward null, so
 * callers treat a null list as both failure and absence of keywords.
 */
package com.ralsavex.check.bussiness.maintab.buy.request;

import android.support.annotation.Nullable;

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
 * 描述：关键词
 */
public class SuggestKeywordRequest extends ITypeableRequestDefiner<List<KeywordVo>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/suggestKeyword";
    }

    /**
     * Gets the keyword list, or null when the request failed, errored or returned nothing.
     */
    public interface Callback {
        void onKeywords(List<KeywordVo> data);
    }

    public void fetch(ICancellable cancellable, final Callback callback) {
        // The caller is typed as a list of KeywordVo, so unlike the raw callers in the other
        // option requests, no cast is made on success.
        send(cancellable, new IReqWithEntityCaller<List<KeywordVo>>() {
            @Override public void onSuccess(@Nullable List<KeywordVo> result,
                                            IRequestEntity originRequest) {
                handleKeywords(result, originRequest);
            }

            public void handleKeywords(@Nullable List<KeywordVo> result, IRequestEntity originRequest) {
                // With a null callback, the keywords are discarded, though the request is still
                // sent.
                if (callback != null) {
                    callback.onKeywords(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity originRequest) {
                if (callback != null) {
                    callback.onKeywords(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity originRequest) {
                if (callback != null) {
                    callback.onKeywords(null);
                }
            }
        });
    }

}
