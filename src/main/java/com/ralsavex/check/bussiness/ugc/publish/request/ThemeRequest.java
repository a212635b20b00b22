/*
 * Loads one article's detail by ID: setId adds the id body field, and requestTheme sends the
 * request typed as ArticleInfo and hands the outcome to a ResultCallback. A successful response is
 * delivered as is, while both a failure response and a request error deliver null, so callers must
 * treat null as not loaded.
 */
package com.ralsavex.check.bussiness.ugc.publish.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.bussiness.maintab.discover.vo.ArticleInfo;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取文章详情
 */
public class ThemeRequest extends ITypeableRequestDefiner<ArticleInfo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/getTheme";
    }

    public ThemeRequest setId(String id) {
        if (null != entity) {
            entity.addBody("id", id);
        }
        return this;
    }

    public void requestTheme(ICancellable cancellable, final ResultCallback<ArticleInfo> callback) {
        // The anonymous caller turns the untyped success Object into ArticleInfo; the cancellable
        // argument is passed straight to sendWithType.
        sendWithType(cancellable, new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object o, IRequestEntity entity) {
                deliverResult((ArticleInfo) o, entity);
            }

            public void deliverResult(@Nullable ArticleInfo data, IRequestEntity entity) {
                if (null != callback) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                // A server-side failure and the transport error below are merged into the same
                // null result; the error details are not passed on.
                if (null != callback) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                if (null != callback) {
                    callback.onResult(null);
                }
            }
        });
    }
}
