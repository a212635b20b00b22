/*
 * Turns scanned or typed text into a recognition result shown to the user. onQRScanResult accepts
 * a routed scan result only when its token matches the stored one, unregisters the controller, and
 * passes non-empty text on to recognizeContent. recognizeContent sends the text through a
 * JudgeContentRequest. On success it closes any loading dialog, then either routes straight to a
 * "schoolBook" jump URL or posts the result dialog 100 ms later on mHandler. resultListener hears
 * each request start and end, and mFrom, set by recognizeContentFrom, tags the log events and the
 * dialog config.
 */
package com.ralsavex.uilib.zzcommand;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.ClientLog;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;

/**
 * 类的描述：扫一扫控制类<br>
 */
@ApiController(controller = "QRScan", module = "main")
public class QRScanController {

    private DialogPage resultDialog;
    private DialogPage loadingDialog;
    /**
     * Set to true when the result dialog is shown, and set back to false when the dialog reports
     * its close event (position 1000).
     */
    private boolean resultDialogShowing;
    private boolean loadingDialogShowing;
    /**
     * Held weakly so that a pending request or a delayed post does not keep the activity alive.
     * The dialog and navigation steps re-read it and stop when it has been cleared.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Runs the delayed result-dialog post; see postResultDialog.
     */
    private Handler mHandler;
    private ResultListener resultListener;
    /**
     * A routed scan result is accepted only when its "token" extra equals this value.
     */
    private String token;
    /**
     * Copied into the recognition result only when mFrom is 3.
     */
    private String touid;
    //来源
    private int mFrom;


    //展示识别结果Dialog
    private void showResultDialog(final JudgeContentVo vo) {
        final FragmentActivity activity = activityRef.get();
        // Gives up when the activity is gone or finishing, while StateFlags.isShow is set, or when
        // the success path passed a null result.
        if (activity == null || activity.isFinishing() || StateFlags.isShow || vo == null) return;
        logEvent("zzCmdResultDialogShow", "from", String.valueOf(mFrom), "result", vo.getResultTitle());
        resultDialogShowing = true;
        // The dialog's events come back through handleResultDialogEvent, which also clears
        // resultDialog once the dialog reports it has closed.
        resultDialog = DialogBuilder.create()
                .setToken("zzCommandControllerResultDialog")
                .setConfig(new DialogConfig()
                        .setData(vo)
                        .setToken(String.valueOf(mFrom)))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(false)
                        .setCloseOnBack(true)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        handleResultDialogEvent(event);
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Position 1 forwards a request start and position 2 a request end to resultListener. Position
     * 1000 marks the dialog closed and drops the reference. Position -1 closes the dialog if it is
     * still held, and any other position is ignored.
     */
    private void handleResultDialogEvent(DialogEvent event) {
        switch (event.getPosition()) {
            case 1:
                if (resultListener != null) resultListener.onRequestStart();
                break;
            case 2:
                if (resultListener != null) resultListener.onRequestEnd();
                break;
            case 1000:
                // 结果弹窗已关闭
                resultDialog = null;
                resultDialogShowing = false;
                break;
            case -1:
                if (resultDialog != null) resultDialog.close();
                break;
            default:
                break;
        }
    }

    private void postResultDialog(final JudgeContentVo vo) {
        // The 100 ms delay lets the loading dialog, closed just before this in onJudgeResult, go
        // away before the result dialog is shown. A null vo is passed through, and
        // showResultDialog drops it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResultDialog(vo);
            }
        }, 100);
    }

    //外部应用扫码返回数据
    @ApiMethod(action = "result", workThread = false)
    public void onQRScanResult(ApiReq apiReq) {
        // Requests without a params bundle are ignored.
        if (apiReq == null || apiReq.getParams() == null) return;
        Bundle bundle = apiReq.getParams();
        String tk = bundle.getString("token");
        // A result with a different token belongs to another scan and is dropped, and the
        // controller stays registered to wait for its own result.
        if (!AppUtils.getToolUtils().isEqual(tk, token)) return;
        // Unregisters as soon as a matching result arrives, so each registration handles one
        // matching result.
        ApiRouter.getInstance().unregister(this);
        String result = bundle.getString("result");
        if (!TextUtils.isEmpty(result)) {
            // Source 2 marks text that came back from a scan. The value is used only in the log
            // event.
            recognizeContent(result, 2);
        }
    }

    /**
     * 文字识别接口
     */
    public void recognizeContent(final String content, final int source) {
        // This onRequestStart is paired with an onRequestEnd in both onJudgeResult and onFailure.
        if (resultListener != null) resultListener.onRequestStart();
        logEvent("zzCmdRecogizeContent", "from", String.valueOf(mFrom), "source", String.valueOf(source));
        FormRequestEntity.get().addReqParamInfo(JudgeContentRequest.class)
                .setJudgeContent(content)
                .request(null, new JudgeCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onJudgeResult((JudgeContentVo) o);
                    }

                    // Not an override: a helper on the callback that onSuccess calls with the
                    // result cast to JudgeContentVo.
                    public void onJudgeResult(JudgeContentVo vo) {
                        if (resultListener != null) resultListener.onRequestEnd();
                        if (loadingDialog != null) {
                            loadingDialogShowing = false;
                            loadingDialog.close();
                            loadingDialog = null;
                        }
                        // A "schoolBook" result with a non-empty jump URL skips the dialog and
                        // routes to that URL. Every other result, including null, goes on to the
                        // dialog path.
                        if (activityRef.get() != null
                                && vo != null
                                && "schoolBook".equals(vo.getJudgeType())
                                && !TextUtils.isEmpty(vo.getJumpUrl())) {
                            Uri uri = Uri.parse(vo.getJumpUrl());
                            Router.parseUri(uri).navigate(activityRef.get());
                            return;
                        }
                        if (mFrom == 3 && vo != null) {
                            vo.setTouid(touid);
                        }
                        postResultDialog(vo);
                    }

                    @Override
                    public void onFailure(String s) {
                        if (resultListener != null) resultListener.onRequestEnd();
                        // Shows the server message as an info toast when it is non-empty and the
                        // activity is still there. Otherwise it falls back to the generic
                        // network-error toast.
                        if (!AppUtils.getToolUtils().isEmpty(s, false) && activityRef.get() != null)
                            ToastBuilder.makeText(activityRef.get(), s, ToastStyle.INFO).show();
                        else ToastBuilder.makeTextFromRes(activityRef.get(), AppResIds.string.dialog_zzcommand_network_error, ToastStyle.ERROR).show();
                    }
                });
    }

    /**
     * Sets mFrom before the request so that its log event and any later dialog carry this origin.
     * A plain recognizeContent call keeps whatever mFrom was set last, which starts at 0.
     */
    public void recognizeContentFrom(final String content, final int source, final int from) {
        mFrom = from;
        recognizeContent(content, source);
    }

    public interface ResultListener {
        void onRequestStart();
        void onRequestEnd();
    }

    /**
     * Names that are null or empty are ignored. Every event is logged under the "zzCmdDialog"
     * group, and callers pass params as name/value pairs.
     */
    public static void logEvent(String eventName, String... params) {
        if (TextUtils.isEmpty(eventName)) return;
        Context context = AppUtils.getAppProvider().getApplicationContext();
        ClientLog.log(context, "zzCmdDialog", eventName, params);
    }
}
