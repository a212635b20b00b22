/*
 * Fetches one second-hand item's detail from getSecondhand, keyed by infoId and an optional
 * metric, and delivers the parsed SHGoodsDetailVo to a ResultCallback. load maps every outcome to
 * exactly one callback call: the result on success, and null on a server failure or a request
 * error. A failure toast is shown whenever the delivered value is null. It uses the server's
 * message when one is present and a shared string resource otherwise.
 */
package com.ralsavex.check.bussiness.secondhand.goods.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

public class SecondhandDetailRequest extends ITypeableRequestDefiner<SHGoodsDetailVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhand";
    }

    public SecondhandDetailRequest setInfoId(String infoId) {
        if (this.entity != null) {
            this.entity.addBody("infoId", infoId);
        }
        return this;
    }

    public SecondhandDetailRequest setMetric(String metric) {
        if (this.entity != null) {
            this.entity.addBody("metric", metric);
        }
        return this;
    }

    /**
     * The callback may be null, and the failure toasts still appear in that case. The cancellable
     * is passed straight to sendWithType.
     */
    public void load(ICancellable cancellable, final ResultCallback<SHGoodsDetailVo> callback) {
        sendWithType(cancellable, new IReqWithEntityCaller<SHGoodsDetailVo>() {
            @Override
            public void onSuccess(@Nullable SHGoodsDetailVo respResult, IRequestEntity entity) {
                handleResult(respResult, entity);
            }

            // Not an override; it is a local helper called only from onSuccess.
            public void handleResult(@Nullable SHGoodsDetailVo respResult, IRequestEntity entity) {
                // A successful response with no body still shows the failure toast, yet the null
                // is passed on, so callers must handle a null result.
                if (respResult == null) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.FAILURE).show();
                }
                if (null != callback) {
                    callback.onResult(respResult);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                // The server's own error message is preferred, and the generic string is used when
                // it is empty or null.
                if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.FAILURE).show();
                } else {
                    ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.FAILURE).show();
                }

                if (null != callback) {
                    // Failures report null through the same callback as success, so callers have a
                    // single place to learn the outcome.
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                // Request-level errors carry no server message, so they always get the generic
                // toast.
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.FAILURE).show();
                if (null != callback) {
                    callback.onResult(null);
                }
            }
        });
    }
}
