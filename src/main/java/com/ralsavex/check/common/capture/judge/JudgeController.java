/*
 * Sends a scanned QR string to the server for a validity check and, when the check passes, routes
 * to that same string as a URL in the hosting activity. The activity is held through a weak
 * reference so a pending request does not keep it alive. When the listener field is non-null, it
 * is told to show loading before the request and to hide it on either outcome. On failure a toast
 * shows the server message, or a fixed string resource when that message is empty or the activity
 * is gone.
 */
package com.ralsavex.check.common.capture.judge;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.ralsavex.check.R;
import com.ralsavex.check.common.capture.request.JudgeRequest;
import com.ralsavex.check.common.capture.vo.JudgeContentVo;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;

public class JudgeController {
    private WeakReference<FragmentActivity> activityRef;
    private Handler mHandler = new Handler();
    private JudgeListener listener;
    private String requestTag;
    private int mFrom;

    public JudgeController(FragmentActivity activity, int from) {
        this.activityRef = new WeakReference<>(activity);
        this.requestTag = String.valueOf(System.currentTimeMillis());
        this.mFrom = from;
    }

    private DialogPage dialog;
    private boolean closing = false;
    private boolean finished = false;

    public void checkQrCode(final String code, int num) {
        if (listener != null) listener.showLoading();
        FormRequestEntity.get().addReqParamInfo(JudgeRequest.class).setQtUrl(code).requestJudge(null, new ResultCallback<JudgeContentVo>() {
            @Override
            public void onSuccess(JudgeContentVo info) {
                if (listener != null) {
                    listener.hideLoading();
                }
                if (dialog != null) {
                    closing = false;
                    dialog.close();
                    dialog = null;
                }
                // The route comes from the scanned code itself, not from any field of the
                // response.
                Router.parseUrl(code).navigate(activityRef.get());
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.hideLoading();
                }
                // The resource text is used when the message is empty or the weak reference has
                // been cleared.
                if (AppUtils.getToolUtils().isEmpty(msg, false) || activityRef.get() == null) {
                    ToastMaker.makeWithResId(activityRef.get(), R.string.jf, ToastStyle.ALERT).show();
                } else {
                    ToastMaker.makeWithContext(activityRef.get(), msg, ToastStyle.ALERT).show();
                }
            }
        });
    }

    public interface JudgeListener {
        void showLoading();

        void hideLoading();
    }
}
