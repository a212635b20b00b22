package com.ralsavex.check.bussiness.message.business.msgcenter.praise;

import android.support.annotation.Nullable;

import com.ralsavex.check.bussiness.message.business.msgcenter.vo.PraiseDataWrapperVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取点赞评论消息
 */
public class PraiseIndexRequest extends ITypeableRequestDefiner<PraiseDataWrapperVo> {
    @Override
    public String url() {
        // The endpoint is relative to AppConfig.openApiBase, so it follows whichever base URL the
        // build configures.
        return AppConfig.openApiBase + "zzgsociallogic/praiseIndex";
    }

    public interface PraiseCallback {
        void onPraiseLoaded(PraiseDataWrapperVo data);
    }

    /**
     * The callback gets the response body on success and null on failure or error. Success may
     * also deliver null, so callers can't tell an empty result from a failure. A null callback is
     * allowed and the result is then dropped.
     */
    public void loadPraiseIndex(ICancellable cancellable, PraiseCallback callback) {
        send(cancellable, new IReqWithEntityCaller<PraiseDataWrapperVo>() {
            @Override
            public void onSuccess(@Nullable PraiseDataWrapperVo praiseDataWrapperVo, IRequestEntity iRequestEntity) {
                if (callback != null) {
                    callback.onPraiseLoaded(praiseDataWrapperVo);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                if (callback != null) {
                    callback.onPraiseLoaded(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                if (callback != null) {
                    callback.onPraiseLoaded(null);
                }
            }
        });
    }
}
