/*
 * Defines a request that posts a report to UiLibSettings.baseUrl followed by "reportgeneral". Each
 * setter adds one body field to the inherited entity and returns this, so calls can be chained
 * before submit. submit sends the request and turns its three outcomes into JudgeCallback calls.
 * Success reports null data, and both kinds of failure report the same localized retry message, so
 * the caller cannot tell them apart.
 */
package com.ralsavex.uilib.zzcommand;

import android.text.TextUtils;

import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.UiLibSettings;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.RunWorkThread;

public class ReportRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        // The path suffix is appended straight onto UiLibSettings.baseUrl with no separator
        // added.
        return UiLibSettings.baseUrl + "reportgeneral";
    }

    /**
     * When the inherited entity is null, the content is dropped and chaining still works.
     */
    public ReportRequest setReportContent(String s) {
        if (entity != null) {
            entity.addBody("reportcontent", s);
        }
        return this;
    }

    /**
     * A null touid is left out of the body instead of being sent.
     */
    public ReportRequest setToUid(String s) {
        if (entity != null && s != null) {
            entity.addBody("touid", s);
        }
        return this;
    }

    public ReportRequest setReportType(String type) {
        if (entity != null) {
            //默认是3
            if (TextUtils.isEmpty(type)) type = "3";
            // Thanks to the fallback, reporttype is never sent empty: for example, a null type is
            // sent as "3".
            entity.addBody("reporttype", type);
        }
        return this;
    }

    @Override
    protected boolean ignoreRespData() {
        return true;
    }

    /**
     * The callback may be null, in which case the request is still sent and its outcome is
     * ignored.
     */
    public void submit(ICancellable cancellable, JudgeCallback<Object> callback) {
        send(cancellable, new IReqWithEntityCaller<Object>() {
            @RunWorkThread(isMainThread = true)
            @Override
            public void onSuccess(Object o, IRequestEntity iRequestEntity) {
                // Success always hands null to the callback, whatever the server returned.
                if (callback != null) callback.onSuccess(null);
            }

            @RunWorkThread(isMainThread = true)
            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                if (callback != null)
                    callback.onFailure(AppUtils.getAppProvider().getApplicationContext().getString(AppResIds.string.network_error_please_retry));

            }

            @RunWorkThread(isMainThread = true)
            @Override
            public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                if (callback != null)
                    callback.onFailure(AppUtils.getAppProvider().getApplicationContext().getString(AppResIds.string.network_error_please_retry));
            }
        });
    }
}
