/*
 * Handles the publish module's callbacks by opening this app's address screens and its share
 * dialog. For address selection and editing, the module's callback is placed in a static field on
 * the target activity just before that screen starts, so the screen can report back. The share
 * request copies the given content into a ShareController and shows a dialog offering a fixed set
 * of six platforms.
 */
package com.ralsavex.check.bridge;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.base.callback.param.ShareContent;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.modulecheckpublish.config.PublishCallbacks;

public class AddressShareBridge implements PublishCallbacks {
    @Override
    public void onAddressRequest(AddressSelectArgs addressSelectArgs) {
        if (addressSelectArgs == null) {
            return;
        }
        // The callback is stored in a static field before the screen starts; that field is shared,
        // so each new request replaces the previous callback.
        ChooseAddressActivity.chooseCallback = addressSelectArgs.getCallback();
        ChooseAddressFragment.startChooseFromActivityById(addressSelectArgs.getActivity(), addressSelectArgs.getAddressId(), null, true);
    }

    @Override
    public void onActivityRequest(ActivityCallbackHolder activityCallbackHolder) {
        if (activityCallbackHolder == null) {
            return;
        }
        // With a null activity the request is dropped and the callback is not stored.
        if (activityCallbackHolder.getActivity() != null) {
            EditAddressActivity.editCallback = activityCallbackHolder.getCallback();
            Intent intent = new Intent(activityCallbackHolder.getActivity(), EditAddressActivity.class);
            // Uses the choose fragment's RESULT_CODE_CHOOSE as the request code, so the result
            // comes back to the calling activity under that code.
            activityCallbackHolder.getActivity().startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
        }
    }


    @Override
    public void onResult(ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        // Only cancel, success and failure reach the listener, which may be null; the listener has no
        // cancel call, so a cancel is reported as an error.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onFinish(ShareController controller) {

            }

            @Override
            public void onStart(ShareController controller) {

            }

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
        // Each controller field is copied directly from shareContent; the title goes through
        // setTitleWithPrefix with false.
        ShareController shareController = new ShareController();
        shareController.setActivity(shareContent.getActivity());
        shareController.setTitleWithPrefix(shareContent.getTitle(), false);
        shareController.setContent(shareContent.getContent());
        shareController.setImageUrl(shareContent.getImageUrl());
        shareController.setSourceTag(shareContent.getSourceTag());
        shareController.setUrl(shareContent.getUrl());
        // The dialog opens only for a FragmentActivity; with any other activity, or null, nothing
        // is shown and no callback fires.
        if (shareContent.getActivity () instanceof FragmentActivity) {
            AppUtil.showShareDialog((FragmentActivity) shareContent.getActivity(), shareController, shareCallback,
                    new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ, SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO, SharePlatform.COPY}, shareContent.getShareTitle());
        }
    }
}
