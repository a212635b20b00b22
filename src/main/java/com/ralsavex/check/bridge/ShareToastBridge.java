/*
 * Serves the identify module's provider by showing a share dialog for given content and by showing
 * toasts in the app's own style. The share path copies the content into a ShareController. It
 * reports success to the content's callback as completion, and both cancel and failure as errors.
 */
package com.ralsavex.check.bridge;

import android.support.v4.app.FragmentActivity;

import com.ralsavex.check.base.callback.param.ShareContent;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.checkidentify.provider.IdentifyProvider;
import com.ralsavex.uilib.crouton.ToastStyle;

public class ShareToastBridge implements IdentifyProvider {
    @Override
    public void onResult(ShareContent shareContent) {
        // A null content does nothing: no dialog appears and no callback fires.
        if (shareContent == null) {
            return;
        }
        // Captures shareContent so that each event reads its callback at the time it fires.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onFinish(ShareController controller) {

            }

            @Override
            public void onStart(ShareController controller) {

            }

            // The listener is read when the callback fires and may be null. Finish and start
            // events are not forwarded; the listener has no cancel call, so a cancel goes to
            // onShareError.
            @Override
            public void onCancel(ShareController controller) {
                if (shareContent.getCallback() != null) {
                    shareContent.getCallback().onShareError();
                }
            }

            @Override
            public void onSuccess(ShareController controller) {
                if (shareContent.getCallback() != null) {
                    shareContent.getCallback().onComplete();
                }
            }

            @Override
            public void onFailure(ShareController controller, String errorCode) {
                if (shareContent.getCallback() != null) {
                    shareContent.getCallback().onShareError();
                }
            }
        };
        // Each field is copied directly from shareContent; the title passes false to
        // setTitleWithPrefix.
        ShareController shareController = new ShareController();
        shareController.setActivity(shareContent.getActivity());
        shareController.setTitleWithPrefix(shareContent.getTitle(), false);
        shareController.setContent(shareContent.getContent());
        shareController.setImageUrl(shareContent.getImageUrl());
        shareController.setSourceTag(shareContent.getSourceTag());
        shareController.setUrl(shareContent.getUrl());
        // The dialog is shown only for a FragmentActivity; with any other activity, or null, the
        // request ends silently.
        if (shareContent.getActivity () instanceof FragmentActivity) {
            AppUtil.showShareDialog((FragmentActivity) shareContent.getActivity(), shareController, shareCallback,
                    new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ, SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO, SharePlatform.COPY}, shareContent.getShareTitle());
        }
    }

    @Override
    public void onDialogShow(String text, ToastStyle toastStyle) {
        // Only SUCCESS maps to the app's SUCCESS style; any other style, null included, is shown
        // as ALERT.
        ToastMaker.make(text, toastStyle == ToastStyle.SUCCESS ? com.ralsavex.check.support.ui.toast.ToastStyle.SUCCESS : com.ralsavex.check.support.ui.toast.ToastStyle.ALERT).show();
    }
}
