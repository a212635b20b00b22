/*
 * Defines the request that fetches the discover category list and turns the network library's
 * three outcomes into one ResultCallback. On success the parsed list is passed on, and it may be
 * null. On failure or error the callback receives null, so a caller cannot tell those two cases
 * apart.
 */
package com.ralsavex.check.bussiness.maintab.discover.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverTab;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

public class DiscoverCategoryRequest extends ITypeableRequestDefiner<List<DiscoverTab>> {
    @Override
    public String url() {
        // Appends the category path to the configured open API base.
        return AppConfig.openApiBase + "zzgsociallogic/listCategory";
    }

    public void loadCategories(ICancellable cancellable, final ResultCallback<List<DiscoverTab>> callback) {
        // Each outcome is forwarded only when a callback was given; with a null callback the
        // request still runs and its result is dropped.
        sendWithType(cancellable, new IReqWithEntityCaller<List<DiscoverTab>>() {

            @Override
            public void onSuccess(@Nullable List<DiscoverTab> result, IRequestEntity requestEntity) {
                handleResult(result, requestEntity);
            }

            private void handleResult(@Nullable List<DiscoverTab> result, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
