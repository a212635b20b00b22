/*
 * Defines the request for the second-hand publish category entries and turns its three outcomes
 * into a single ResultCallback value. requestEntries sends the request tied to the given
 * cancellable. A non-null success body is passed through as it is. An empty success body, a
 * failure response or a request error each show an alert toast and deliver null, so a caller can
 * treat null as a failure the user has already been told about.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.PublishEntryResp;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

/**
 * Description : 请求入口列表
 */
public class EntryRequest extends ITypeableRequestDefiner<PublishEntryResp> {

    @Override
    public String url() {
        // The path is appended directly to AppConfig.openApiBase, so that value must supply the base
        // URL.
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhandPublishCategoryPage";
    }

    public void requestEntries(ICancellable cancellable, ResultCallback<PublishEntryResp> callback) {
        this.send(cancellable, new IReqWithEntityCaller<PublishEntryResp>() {

            @Override
            public void onSuccess(@Nullable PublishEntryResp object, IRequestEntity requestEntity) {
                // Success goes through deliverResult so that an empty body is reported like the
                // other failures.
                deliverResult(object, requestEntity);
            }

            public void deliverResult(@Nullable PublishEntryResp response, IRequestEntity requestEntity) {
                // A success with no body still counts as a failure for the user: the generic retry
                // message is shown, and the callback below then receives null.
                if (response == null) {
                    ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                }
                // A null callback is allowed, and the toast has already appeared by this point.
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // The server's own error text is preferred, and a null or empty message falls back
                // to the generic retry string.
                if (TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                } else {
                    ListenerRegistry.showMessage(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT);
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // Request-level errors always show the generic retry message; the ReqError's
                // details are not used.
                ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

}
