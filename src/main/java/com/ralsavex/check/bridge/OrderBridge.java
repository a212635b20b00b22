/*
 * Carries out the order module's listener requests with this app's screens. It maps the module's
 * toast style onto the app's own style, and it opens the address choice and edit screens, the
 * goods detail page through the router, the red-packet list, the scan screen and a poster share
 * dialog. A screen that has to report back gets the module's callback through a static field on
 * its activity, set just before launch. Every request method returns at once when its argument is
 * null.
 */
package com.ralsavex.check.bridge;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.checkorder.api.CheckOrderListener;
import com.ralsavex.checkorder.api.params.DialogParams;
import com.ralsavex.checkorder.api.params.ReasonParams;
import com.ralsavex.checkorder.api.params.RedPackParams;
import com.ralsavex.checkorder.api.params.SharePosterParams;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.zzrouter.dispatch.Router;

public class OrderBridge implements CheckOrderListener {
    @Override
    public void showToast(String msg, ToastStyle toastStyle) {
        // Only SUCCESS maps to the app's SUCCESS style; every other style, including null, becomes
        // ALERT.
        ToastMaker.make(msg, toastStyle == ToastStyle.SUCCESS ? com.ralsavex.check.support.ui.toast.ToastStyle.SUCCESS : com.ralsavex.check.support.ui.toast.ToastStyle.ALERT).show();
    }

    @Override
    public void onAddressRequest(AddressSelectArgs addressSelectArgs) {
        if (addressSelectArgs == null) {
            return;
        }
        // The shared static callback is set before the screen starts, so a newer request replaces
        // an older one.
        ChooseAddressActivity.chooseCallback = addressSelectArgs.getCallback();
        ChooseAddressFragment.startChooseFromActivityById(addressSelectArgs.getActivity(), addressSelectArgs.getAddressId(), null, true);
    }

    @Override
    public void onActivityRequest(ActivityCallbackHolder activityCallbackHolder) {
        if (activityCallbackHolder == null) {
            return;
        }
        // A null activity drops the request without storing the callback.
        if (activityCallbackHolder.getActivity() != null) {
            EditAddressActivity.editCallback = activityCallbackHolder.getCallback();
            Intent intent = new Intent(activityCallbackHolder.getActivity(), EditAddressActivity.class);
            // The result comes back to the calling activity under RESULT_CODE_CHOOSE.
            activityCallbackHolder.getActivity().startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
        }
    }

    @Override
    public void onGoodsDetailRequest(DialogParams dialogParams) {
        if (dialogParams == null) {
            return;
        }
        // The order info URL is treated as a router URL and opened from the given activity.
        Router.parseUrl(dialogParams.getOrderInfoUrl()).navigate(dialogParams.getActivity());
    }

    @Override
    public void onRedPackRequest(RedPackParams redPackParams) {
        if (redPackParams == null) {
            return;
        }
        // The handler is stored statically before the jump so the red-packet page can pass back
        // its selection; each request replaces it.
        VoucherActivity.redPacketHandler = redPackParams.getCallback();
        // The preselected red packets are passed as a value rather than a string param.
        Router.createJumpBus()
                .setTradeLine("core")
                .setPageType("myRedPacketList")
                .setAction("jump")
                .putString("address_id", redPackParams.getAddressId()).putString("product_str", redPackParams.getProductStr())
                .putString("infoId", redPackParams.getInfoId())
                .putParcelable("defaultReds", redPackParams.getRedPackInfo())
                .putString("isConsign", redPackParams.getIsConsign()).startFrom(redPackParams.getActivity());
    }

    @Override
    public void onScanRequest(ReasonParams reasonParams) {
        if (reasonParams == null) {
            return;
        }
        // The listener is stored in a static field before the scanner starts, so the capture
        // screen can deliver its result through it.
        CaptureActivity.resultCallback = reasonParams.getListener();
        Intent intent = new Intent(reasonParams.getActivity(), CaptureActivity.class);
        // Started for result with request code 2, so the caller's onActivityResult sees the scan
        // outcome under that code.
        reasonParams.getActivity().startActivityForResult(intent, 2);
    }

    @Override
    public void onSharePoster(SharePosterParams sharePosterParams) {
        if (sharePosterParams == null) {
            return;
        }
        // The listener is read when each callback fires and may be null. Finish and start are not
        // forwarded.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onFinish(ShareController controller) {

            }

            @Override
            public void onStart(ShareController controller) {

            }

            // Unlike the share bridges, a cancel here reaches the listener as its own
            // onShareCancelled call.
            @Override
            public void onCancel(ShareController controller) {
                if (sharePosterParams.getListener() != null) {
                    sharePosterParams.getListener().onShareCancelled();
                }
            }

            @Override
            public void onSuccess(ShareController controller) {
                if (sharePosterParams.getListener() != null) {
                    sharePosterParams.getListener().onShareSucceeded();
                }
            }

            @Override
            public void onFailure(ShareController controller, String errorCode) {
                if (sharePosterParams.getListener() != null) {
                    sharePosterParams.getListener().onShareFailed();
                }
            }
        };
        // The controller is filled field by field from the poster params; the title goes through
        // setTitleWithPrefix with false.
        ShareController shareController = new ShareController();
        shareController.setActivity(sharePosterParams.getActivity());
        shareController.setTitleWithPrefix(sharePosterParams.getTitle(), false);
        shareController.setContent(sharePosterParams.getContent());
        shareController.setImageUrl(sharePosterParams.getImageUrl());
        shareController.setSourceTag(sharePosterParams.getSourceTag());
        shareController.setUrl(sharePosterParams.getUrl());
        // The dialog is shown only from a FragmentActivity. Unlike the share bridges, the last
        // argument here comes from getDialogTitle().
        if (sharePosterParams.getActivity() instanceof FragmentActivity) {
            // The same six platforms as the other share dialogs are offered.
            AppUtil.showShareDialog((FragmentActivity) sharePosterParams.getActivity(), shareController, shareCallback,
                    new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ, SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO, SharePlatform.COPY}, sharePosterParams.getDialogTitle());
        }
    }
}
