package com.ralsavex.check.bussiness.maintab.discover.request;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverTopicResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Defines the request that fetches discover channel info. Fluent setters add body fields before
 * sending, and loadChannels maps the library's outcomes onto one ResultCallback: the parsed
 * response on success, null on failure or error. Each setter changes nothing when the request
 * entity is null but still returns this, so a chain of calls never breaks.
 */
public class DiscoverChannelRequest extends ITypeableRequestDefiner<DiscoverTopicResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/getDiscoveryChannelInfo";
    }

    public DiscoverChannelRequest setCategoryId(String categoryId) {
        if (entity != null) {
            entity.addBody("categoryId", categoryId);
        }
        return this;
    }

    public DiscoverChannelRequest setSource(String source) {
        if (entity != null) {
            entity.addBody("source", source);
        }
        return this;
    }

    /**
     * Body fields are strings, so the page number is sent in decimal. For example, 2 becomes "2".
     */
    public DiscoverChannelRequest setPageNum(int pageNum) {
        if (entity != null) {
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    /**
     * Sent as a decimal string, in the same way as the page number.
     */
    public DiscoverChannelRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public void loadChannels(ICancellable cancellable, final ResultCallback<DiscoverTopicResp> callback) {
        // Each outcome is forwarded only when a callback was given.
        sendWithType(cancellable, new IReqWithEntityCaller<DiscoverTopicResp>() {

            @Override
            public void onSuccess(@Nullable DiscoverTopicResp result, IRequestEntity requestEntity) {
                handleResult(result, requestEntity);
            }

            private void handleResult(@Nullable DiscoverTopicResp result, IRequestEntity requestEntity) {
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
