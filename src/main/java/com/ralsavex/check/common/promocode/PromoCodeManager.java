/*
 * Checks the clipboard for a promo code whenever the app comes to the foreground, and offers that
 * code in a dialog. registerLifecycleCallbacks keeps one started CheckSupportBaseActivity in a
 * static weak reference. When no activity is held, the next such activity to start triggers
 * checkPromoCode, which reads the clipboard and, if the whole text matches the pattern, requests
 * the page data. A non-null response clears the clipboard and shows the "promoCodeDialog" dialog.
 * Its position-1002 event either claims the code through a second request and shows the result in
 * a toast, or routes to the jump URL.
 */
package com.ralsavex.check.common.promocode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.common.promocode.request.RedForSaleCodeRequest;
import com.ralsavex.check.common.promocode.request.SaleCodePageRequest;
import com.ralsavex.check.common.promocode.vo.SaleCodePageVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * Description: 优惠码相关的管理类
 */

public class PromoCodeManager {

    /**
     * The pattern is used with matches(), so the whole clipboard text must fit. For example
     * "check-ab12c-check" matches with five word characters, while "check-ab1-check" fails with
     * only three, and so does a valid code with any text around it.
     */
    private static Pattern promoCodePattern = Pattern.compile("check-\\w{5,10}-check");

    /**
     * Holds at most one started activity, weakly, so a stopped or finished activity can still be
     * collected. While it is non-null and still alive, newly started activities trigger no check.
     */
    public static WeakReference<CheckSupportBaseActivity> currentActivity;

    /**
     * Does nothing for a null application; otherwise it adds one set of callbacks for each call.
     */
    public static void registerLifecycleCallbacks(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The check runs only when nothing is held, or when the held activity has been
                // collected. If A is started and held, and B then starts before A stops, B is
                // skipped. Once A stops, the reference is cleared, so the next activity that
                // starts checks again.
                if ((currentActivity == null || currentActivity.get() == null)
                        && (activity instanceof CheckSupportBaseActivity)) {
                    CheckSupportBaseActivity baseActivity = (CheckSupportBaseActivity) activity;
                    checkPromoCodeOnStart(baseActivity);
                    currentActivity = new WeakReference<>(baseActivity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Compares by identity, so stopping an activity that is not held leaves the
                // reference as it is.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void checkPromoCodeOnStart(CheckSupportBaseActivity baseActivity) {
        checkPromoCode(baseActivity);
    }

    /**
     * A null clipboard becomes an empty string, which never matches. The network is contacted only
     * for a matching code.
     */
    public static void checkPromoCode(CheckSupportBaseActivity baseActivity) {
        String clipboard = AppUtil.nullToEmpty(AppUtil.getClipboardText());
        if (promoCodePattern.matcher(clipboard).matches()) {
            requestSaleCodePage(baseActivity, clipboard);
        }
    }

    private static void requestSaleCodePage(CheckSupportBaseActivity baseActivity, String content) {
        // Sends the clipboard text as the content body field. Errors and failures are ignored, so
        // in those cases no dialog appears.
        FormRequestEntity.get().addReqParamInfo(SaleCodePageRequest.class)
                .setContent(content).send(null, new IReqWithEntityCaller<SaleCodePageVo>() {
                    @Override
                    public void onSuccess(@Nullable SaleCodePageVo vo, IRequestEntity requestEntity) {
                        handleSuccess(vo, requestEntity);
                    }

                    public void handleSuccess(@Nullable SaleCodePageVo vo, IRequestEntity requestEntity) {
                        // A null body also ends the flow without a dialog.
                        if (vo != null) {
                            showPromoCodeDialog(baseActivity, vo, content);
                        }
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    }
                });
    }

    /**
     * The dialog is attached to the fragment manager of the activity that ran the check, and the
     * router later navigates from that same activity.
     */
    private static void showPromoCodeDialog(final CheckSupportBaseActivity baseActivity, final SaleCodePageVo vo, final String content) {
        if (vo == null) {
            return;
        }
        // 复制后即清空口令
        AppUtil.clearClipboard();
        // The token is the same string as the @DialogDataType name on PromoCodeDialog.
        DialogBuilder.create()
                .setToken("promoCodeDialog")
                .setConfig(new DialogConfig().setData(vo))
                .setStyle(new DialogButtonConfig().setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Only position 1002 is handled; any other event is ignored.
                        switch (event.getPosition()) {
                            // 1002：点击领取按钮
                            case 1002:
                                // The constant is the receiver of equals, so a null buttonType
                                // does not throw. Only "1" claims the code; "0", null or any other
                                // value opens buttonJumpUrl instead.
                                if (SaleCodePageVo.TYPE_RECEIVE.equals(vo.getButtonType())) {
                                    receivePromoCode(content);
                                } else {
                                    Router.parseUrl(vo.getButtonJumpUrl()).navigate(baseActivity);
                                }
                                break;
                        }
                    }
                })
                .show(baseActivity.getSupportFragmentManager());
    }

    /**
     * content is the text captured before the clipboard was cleared, so clearing it does not
     * affect this request.
     */
    private static void receivePromoCode(String content) {
        FormRequestEntity.get().addReqParamInfo(RedForSaleCodeRequest.class)
                .setContent(content).send(null, new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo vo, IRequestEntity requestEntity) {
                        handleSuccess(vo, requestEntity);
                    }

                    public void handleSuccess(@Nullable OnlyMsgVo vo, IRequestEntity requestEntity) {
                        // Falls back to a fixed success text only when the body is null. A
                        // non-null body shows getMsg as it is, even if that text is empty.
                        String msg = vo == null ? "领取成功" : vo.getMsg();
                        ToastMaker.make(msg, ToastStyle.SUCCESS).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        // A null error or an empty message falls back to a fixed server-error
                        // text. onFail applies the same rule to the response error message.
                        String msg = error == null || TextUtils.isEmpty(error.getMessage())
                                ? "服务端错误，请稍后重试" : error.getMessage();
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        String msg = errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg())
                                ? "服务端错误，请稍后重试" : errorEntity.getRespErrorMsg();
                        ToastMaker.make(msg, ToastStyle.ALERT).show();
                    }
                });
    }
}
