/*
 * Defines the QR certificate check request and turns its three network outcomes into the two-way
 * ResultCallback. setQtUrl adds the scanned URL as the qtUrl body field, and requestJudge then
 * sends the request. Each outcome handler is annotated to run on the main thread.
 */
package com.ralsavex.check.common.capture.request;

import com.ralsavex.check.R;
import com.ralsavex.check.common.capture.judge.ResultCallback;
import com.ralsavex.check.common.capture.vo.JudgeContentVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.RunWorkThread;

public class JudgeRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        // The endpoint is openApiBase plus this path, so changing the base in AppConfig moves this
        // request too.
        return AppConfig.openApiBase + "zzgorderlogic/qtCertificateUrlCheck";
    }

    public JudgeRequest setQtUrl(String qtUrl) {
        // With a null entity, the parameter is not added and the request goes out without it.
        if (entity != null) entity.addBody("qtUrl", qtUrl);
        return this;
    }

    public void requestJudge(ICancellable cancel, final ResultCallback<JudgeContentVo> callback) {
        send(cancel, new IReqWithEntityCaller<JudgeContentVo>() {
            @Override
            @RunWorkThread(isMainThread = true)
            public void onSuccess(JudgeContentVo vo, IRequestEntity requestEntity) {
                // The response body is parsed into a JudgeContentVo from the callback's type.
                handleSuccess(vo, requestEntity);
            }

            // onSuccess only forwards here. With a null callback, the result is dropped.
            @RunWorkThread(isMainThread = true)
            public void handleSuccess(JudgeContentVo vo, IRequestEntity requestEntity) {
                if (callback != null) {
                    // Only a non-null response whose status is "1" succeeds. A null body or any
                    // other status reaches onFail with R.string.c1 rather than a server message.
                    if (vo != null && vo.isLegalStatus()) {
                        callback.onSuccess(vo);
                    } else {
                        String defaultError = AppUtils.getAppProvider().getApplicationContext().getString(R.string.c1);
                        callback.onFail(defaultError);
                    }
                }
            }

            // Server failures and transport errors both report R.string.jf, so callers cannot tell
            // them apart by message.
            @Override
            @RunWorkThread(isMainThread = true)
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                if (callback != null) {
                    String defaultError = AppUtils.getAppProvider().getApplicationContext().getString(R.string.jf);
                    callback.onFail(defaultError);
                }
            }

            @Override
            @RunWorkThread(isMainThread = true)
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (callback != null) {
                    String defaultError = AppUtils.getAppProvider().getApplicationContext().getString(R.string.jf);
                    callback.onFail(defaultError);
                }
            }
        });
    }
}
