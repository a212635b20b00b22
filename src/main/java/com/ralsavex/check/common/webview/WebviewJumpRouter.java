/*
 * Routes web page jumps. URLs that are not web URLs leave the app through an Intent, and URLs
 * marked needLogin=1 wait for login when the user is logged out. All other URLs open
 * WebviewActivity. Both entry points, the static open and the router-invoked createIntent, run the
 * openExternal and needLogin checks, but in a different order relative to the empty-URL check.
 * showBackPopup picks a dialog token with popupStyleName, shows it through DialogBuilder, and
 * turns the dialog's position codes into BackInterceptCallback calls. handlePopupResult decides
 * whether a button closes the page.
 */
package com.ralsavex.check.common.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.R;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.Map;

/**
 * 专门用于 h5 调起 app 页面专用路由，<br>
 * 可用于所有 h5 原生相互跳转场景
 *
 */
@Route(action = "jump", pageType = "web", tradeLine = "core")
public class WebviewJumpRouter implements RouteIntentProvider {

    /**
     * h5 弹窗的几种 case
     */
    interface BackInterceptCallback {

        // 关闭页面
        void closePage();

        /**
         * 用户点击事件
         * close 右上角关闭按钮
         * image  大图
         * left   左边按钮
         * right  右边按钮
         *
         * @param action 用户点击
         */
        void onAction(String action);

        // 关闭弹窗
        void onDismiss();
    }


    /**
     * 输入参数配置
     *
     * @param context 跳转页面上下文
     * @param url     被跳转 url
     * @param params  extra 参数
     */
    public static void open(Context context, String url, Map<String, Object> params) {
        // URLs that StringUtils.isNullOrEmptyLiteral rejects start nothing.
        if (StringUtils.isNullOrEmptyLiteral(url)) {
            return;
        }
        // 检查是否需要从比外部浏览器打开
        if (openExternal(context, url)) {
            // An external launch was attempted, whether or not it succeeded, so no webview is
            // opened.
            return;
        }
        // 未登录需要拦截
        if (needLogin(url)) {
            // The webview is deferred until login succeeds; if login fails, nothing opens.
            loginThen(context, new WebviewLoginDealer.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    WebviewFragment.startWebviewActivity(context, url, params);
                }

                @Override
                public void onLoginFailed() {

                }
            });
            return;
        }
        // 正常走之前内部逻辑
        WebviewFragment.startWebviewActivity(context, url, params);
    }

    /**
     * 打开外部app:包含打开外部浏览器、打开第三方应用
     *
     * @param context 上下文
     */
    private static boolean openExternal(Context context, String url) {
        //如果是H5测试地址，忽略跳出动作全部在本地跳
        if (TestBridge.testHtmlUrl.equals(url)) {
            // Only an exact match with the test URL stays in-app here, while the whitelist accepts
            // any URL with that prefix.
            return false;
        }

        // A url that AppUtil.isNonWebUrl rejects stays in-app and goes to the webview.
        if (!AppUtil.isNonWebUrl(url)) {
            //表示传入的是h5地址
            return false;
        }
        LegoLog.debug("asdf", "传入的url是非http、https:" + url);
        Intent intent;
        // mailto, geo and tel URLs get an ACTION_VIEW intent. Any other scheme gets an intent with
        // only its data set and no action.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent();
            Uri uri = Uri.parse(url);
            intent.setData(uri);
        }
        // With a null context nothing is started, but the method still returns true.
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Only a missing handler shows the alert toast; other launch exceptions are
                // swallowed.
                if (e instanceof ActivityNotFoundException) {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jn), ToastStyle.ALERT).show();
                }
            }
        }
        // True tells both callers that the URL was handled outside the webview.
        return true;
    }

    /**
     * 路由回调配置
     *
     * @param context  跳转页面上下文
     * @param routeBus 路由数据中心
     */
    @Override
    public Intent createIntent(Context context, RouteBus routeBus) {
        final Intent intent;
        // The route params bundle carries the target under the key 'url'.
        Bundle extras = routeBus.getParams();
        String url = extras.getString("url");
        // 检查是否需要从比外部浏览器打开
        if (openExternal(context, url)) {
            // Here the external check runs before the empty-URL check, the reverse of open.
            return null;
        }
        if (StringUtils.isNullOrEmptyLiteral(url)) {
            return null;
        }
        // The router builds the WebviewActivity intent, and all route params are copied into it as
        // extras.
        intent = Router.createIntent(context, WebviewActivity.class, routeBus);
        if (null != intent) {
            intent.putExtras(extras);
            // Grants the started activity read access to content URIs carried in the intent's
            // data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 未登录需要拦截
        if (needLogin(url)) {
            // When login is required, the built intent is not returned. The login listener starts
            // it after a successful login, and nothing happens on failure.
            loginThen(context, new WebviewLoginDealer.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    context.startActivity(intent);
                }

                @Override
                public void onLoginFailed() {

                }
            });
            return null;
        }

        // 系统默认打开 WebViewActivity
        return intent;
    }

    /**
     * 判断 url 是否需要登录
     *
     * @return true:需要登录
     */
    private static boolean needLogin(String url) {
        if (null != url && url.contains("needLogin=1")) {
            // 相应 h5 标识，判断是否需要登录
            if (!LoginSession.getInstance().haveLogged()) {
                // 需要登录拦截
                return true;
            }
        }
        return false;
    }

    /**
     * 先登录再进行其他
     */
    public static void loginThen(Context context, WebviewLoginDealer.LoginListener listener) {
        // 需要登录拦截
        (new WebviewLoginDealer()).setLoginListener(listener);
        // The listener is attached before the login page route starts from the given context.
        Router.createJumpBus()
                .setTradeLine("core")
                .setPageType("login")
                .setAction("jump")
                .startFrom(context);
    }

    /**
     * 展示h5后退弹窗
     *
     * @param fragment          被打开的fragment
     * @param backInterceptData h5传入的参数
     * @param callback          h5弹窗回调
     */
    public static void showBackPopup(Fragment fragment, BackInterceptPopVo backInterceptData,
                                     BackInterceptCallback callback) {
        // The dialog is shown through the fragment's fragment manager, so the fragment must be
        // attached and popup data must be present.
        if (fragment == null || !fragment.isAdded() || backInterceptData == null) {
            // 这三种情况下不展示弹窗
            return;
        }

        // 1.根据规则得到应该展示哪一种弹窗;
        String popStyleName = popupStyleName(backInterceptData.getPopStyle(), backInterceptData.getImageStyle());
        // 2.创建本地弹窗
        DialogBuilder.create()
                // 设置如何展示的token
                .setToken(popStyleName)
                // 设置展示所需要的参数
                .setConfig(new DialogConfig().setData(backInterceptData))
                // 设置按钮配置
                .setStyle(new DialogButtonConfig().setPosition(0))
                // 设置回调
                .setCallback(new DialogCallback() {
                    // Position codes come from the popup dialogs' sendCode calls: 1000 close, 1001
                    // left, 1002 right, 1005 image and 20001 dismissed. 1003 and 1004 are handled
                    // like left and right.
                    @Override
                    public void onEvent(DialogEvent event) {

                        // 3.弹窗接收事件
                        switch (event.getPosition()) {
                            case 1000:
                                // 关闭按钮点击
                                if (callback != null) {
                                    callback.onAction("close");
                                }
                                break;
                            case 1001:
                            case 1003:
                                // 左键点击
                                if (backInterceptData.getBtns() != null
                                        && backInterceptData.getBtns().get(0) != null) {

                                    // The left action is reported only when the first button
                                    // config exists. The right action below is reported before its
                                    // config is checked.
                                    if (callback != null) {
                                        callback.onAction("left");
                                    }

                                    handlePopupResult(backInterceptData.getBtns().get(0).getBtnClick(), callback);
                                }
                                break;
                            case 1002:
                            case 1004:
                                // 右键点击:
                                if (callback != null) {
                                    callback.onAction("right");
                                }

                                if (backInterceptData.getBtns() != null
                                        && backInterceptData.getBtns().get(1) != null) {
                                    handlePopupResult(backInterceptData.getBtns().get(1).getBtnClick(), callback);
                                }
                                break;
                            case 1005:
                                // 图片点击
                                if (callback != null) {
                                    callback.onAction("image");
                                }

                                // The image action uses the data's imageClick code; a null code
                                // only dismisses.
                                handlePopupResult(backInterceptData.getImageClick(), callback);
                                break;
                            case 20001:
                                // 弹窗消失
                                if (callback != null) {
                                    callback.onDismiss();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                // 展示
                .show(fragment.getFragmentManager());
    }

    /**
     * 处理弹窗点击结果逻辑统一处理
     */
    private static void handlePopupResult(String btnClick, BackInterceptCallback callback) {
        // Every button or image click reports onDismiss first, even when no click code is
        // configured.
        if (callback != null) {
            // 弹窗交互自动消失
            callback.onDismiss();
        }
        if (btnClick == null) {
            // 没有配置事件默认不响应任何事件，只有消失
            return;
        }

        // 4.弹窗接收事件后
        int destroy = -1;
        // Maps the click code to a step: '0' gives 2, '1' gives 0, '2' gives 1, and anything else
        // gives -1.
        switch (btnClick) {
            case "0":
                // A:什么也不做
                destroy = 2;
                break;
            case "1":
                // B:直接关闭
                destroy = 0;
                break;
            case "2":
                // C:回调关闭前
                destroy = 1;
                break;
            default:
                break;
        }

        // Only step 0 has an effect: code '1' calls closePage. Codes '0' and '2' and unknown codes
        // leave the page open after the dismissal.
        switch (destroy) {
            case 0:
                if (callback != null) {
                    callback.closePage();
                }
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * 根据interceptPopupBgVo 得到展示弹窗类型
     *
     * @param popStyle  1--竖向弹窗，其他--横向弹窗
     * @param imageStyle 1---title在上    2---title在中间    3--下方   4--无背景    0--无图
     * @return 弹窗DialogToken
     */
    private static String popupStyleName(String popStyle, String imageStyle) {
        // Default token used when imageStyle is null or unrecognised. Tokens equal the
        // DialogDataType names on the popup classes; for example, imageStyle '2' with popStyle '1'
        // gives mPageBackPopCenterV, shown by BackPopCenterVDialog.
        String popName = "mPageBackPopNormalH";
        if ("0".equals(imageStyle)) {
            if ("1".equals(popStyle)) {
                popName = "mPageBackPopTopSmallV";
            } else {
                popName = "mPageBackPopTopSmallH";
            }
        } else if ("3".equals(imageStyle)) {
            if ("1".equals(popStyle)) {
                popName = "mPageBackPopNormalV";
            } else {
                // imageStyle '3' without a vertical popStyle gives the same token as the default.
                popName = "mPageBackPopNormalH";
            }
        } else if ("1".equals(imageStyle)) {
            if ("1".equals(popStyle)) {
                popName = "mPageBackPopTopV";
            } else {
                popName = "mPageBackPopTopH";
            }
        } else if ("2".equals(imageStyle)) {
            if ("1".equals(popStyle)) {
                popName = "mPageBackPopCenterV";
            } else {
                popName = "mPageBackPopCenterH";
            }
        } else if ("4".equals(imageStyle)) {
            // The image-only popup ignores popStyle.
            popName = "mPageBackPopImage";
        }
        return popName;
    }
}
