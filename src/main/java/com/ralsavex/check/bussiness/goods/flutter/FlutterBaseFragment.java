/*
 * Hosts a Flutter page inside an Android fragment and answers the page's method-channel calls with
 * native actions. onCreateView builds the engine and view, hands them to the delegate, and
 * registers one handler with the shared FlutterChannelRegistry; onDestroy removes that handler
 * again. Lifecycle callbacks are forwarded to the delegate and to the engine's lifecycle channel.
 * The handler picks a handle method by the call's method name, and each one replies through the
 * channel Result, mostly with a small Map of string flags. Login is the exception: its Result is
 * kept in pendingResult and answered from onActivityResult when request code 32768 comes back.
 */
package com.ralsavex.check.bussiness.goods.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.idlefish.flutterboost.BoostFlutterView;
import com.idlefish.flutterboost.a.d;
import com.idlefish.flutterboost.a.e;
import com.idlefish.flutterboost.c_2;
import com.idlefish.flutterboost.f;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.R;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.ImagePreviewUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FlutterBaseFragment extends CheckSupportBaseFragment implements d {

    /**
     * Number of instances created and not yet destroyed, shared by every subclass because it is
     * static; it is only appended to log messages. For example, two open pages log with 2.
     */
    private static int count = 0;

    protected c_2 flutterEngine;
    protected e boostDelegate;
    protected BoostFlutterView flutterView;
    /**
     * Kept in a field so onDestroy can remove the very same handler instance from the registry.
     */
    MethodChannel.MethodCallHandler methodHandler;
    /**
     * Result of the most recent login call, answered in onActivityResult; a newer login call
     * overwrites it.
     */
    MethodChannel.Result pendingResult;
    /**
     * Set to true by the view's attach listener and returned from onBackPressed; nothing in this
     * class sets it back to false.
     */
    private boolean flutterViewAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count++;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The delegate is obtained with this fragment as argument before the engine and view
        // exist; its onCreate is only called once the view has been built.
        this.boostDelegate = f.oL().oN().a(this);
        flutterEngine = createFlutterEngine();

        flutterView = createFlutterView(flutterEngine);
        flutterView.a(new BoostFlutterView.b() {
            @Override
            public void f(BoostFlutterView view) {
                flutterViewAttached = true;
            }
        });
        boostDelegate.onCreate();

        methodHandler = new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                try {
                    // Calls that arrive with no activity attached, or while the page is not shown
                    // to the user, are dropped with no reply, and only the missing-activity case
                    // is logged. The registry sends each call to every registered handler, so this
                    // check lets only a page shown to the user act on it.
                    if (methodCall != null && getActivity() != null && isShowingToUser()) {
                        // Method names not matched below fall through with no reply.
                        if ("router".equals(methodCall.method)) {
                            openRoute(methodCall.arguments, result);
                        } else if ("cookie".equals(methodCall.method)) {
                            handleCookie(methodCall.arguments, result);
                        } else if ("getHost".equals(methodCall.method)) {
                            handleGetHost(methodCall.arguments, result);
                        } else if ("imageBrowser".equals(methodCall.method)) {
                            handleImageBrowser(methodCall.arguments, result);
                        } else if ("showShareView".equals(methodCall.method)) {
                            handleShowShareView(methodCall.arguments, result);
                        } else if ("exit".equals(methodCall.method)) {
                            handleExit(methodCall.arguments, result);
                        } else if ("isLogin".equals(methodCall.method)) {
                            handleIsLogin(methodCall.arguments, result);
                        } else if ("login".equals(methodCall.method)) {
                            handleLogin(methodCall.arguments, result);
                        } else if ("report".equals(methodCall.method)) {
                            handleReport(methodCall.arguments, result);
                        } else if ("errorInfo".equals(methodCall.method)) {
                            handleErrorInfo(methodCall.arguments, result);
                        }
                    } else if (getActivity() == null) {
                        AppUtils.getLogger().info("flutter method", "getActivity == null" + count);
                    }
                } catch (Exception e) {
                    AppUtils.getLogger().error("flutter call error " + count, e);
                    e.printStackTrace();
                }
            }
        };

        // Removed again in onDestroy using the field above.
        FlutterChannelRegistry.getInstance().addHandler(methodHandler);

        return flutterView;
    }

    /**
     * Subclasses may override this to supply a different engine. The default asks the library for
     * one, using the current context.
     */
    protected c_2 createFlutterEngine() {
        return f.oL().oM().G(getContext());
    }

    /**
     * Builds the view around the given engine in texture render mode with opaque transparency,
     * using the activity returned by pc().
     */
    protected BoostFlutterView createFlutterView(c_2 flutterEngine) {
        return new BoostFlutterView.a(pc())
                .a(flutterEngine)
                .a(FlutterView.RenderMode.texture)
                .a(FlutterView.TransparencyMode.opaque)
                .a(new BoostFlutterView.c_2() {
                    // Supplies a placeholder view: the layout with four of its child views hidden
                    // and a Lottie animation whose image assets load from "lottie/images/".
                    @Override
                    public View K(Context context) {
                        View view = View.inflate(context, R.layout.q5, null);
                        view.findViewById(R.id.x7).setVisibility(View.GONE);
                        view.findViewById(R.id.qw).setVisibility(View.GONE);
                        view.findViewById(R.id.a_i).setVisibility(View.GONE);
                        view.findViewById(R.id.d6).setVisibility(View.GONE);
                        LottieAnimationView animationView = view.findViewById(R.id.x4);
                        animationView.setImageAssetsFolder("lottie/images/");
                        return view;
                    }
                })
                .oE();
    }

    @Override
    public void onResume() {
        super.onResume();
        boostDelegate.oH();
        // Pushes the resume state to the engine after the delegate has been told, so the Flutter
        // side tracks the fragment's visibility.
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onPause() {
        boostDelegate.oI();
        super.onPause();
        // The engine hears about the pause only after both the delegate and the superclass have
        // handled it.
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onDestroy() {
        boostDelegate.onDestroy();
        super.onDestroy();
        count--;
        FlutterChannelRegistry.getInstance().removeHandler(methodHandler);
    }

    @Override
    public boolean onBackPressed() {
        boostDelegate.onBackPressed();
        // The return value only reports whether the view has attached; it does not depend on what
        // the delegate did with the press.
        return flutterViewAttached;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boostDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        boostDelegate.onLowMemory();
    }

    @Override
    public Activity pc() {
        return getActivity();
    }

    @Override
    public BoostFlutterView pd() {
        return flutterView;
    }

    @Override
    public void pe() {

    }

    @Override
    public void pf() {

    }

    @Override
    public void d(Map<String, Object> params) {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Navigates to the url in the arguments when it is non-empty and replies with an empty map
     * either way. Arguments that are not a Map get no reply.
     */
    private void openRoute(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Map map = new HashMap();
            // A url value that is not a String throws ClassCastException here, which the
            // dispatcher catches and logs without replying.
            String url = (String) ((Map) arguments).get("url");
            if (!TextUtils.isEmpty(url)) {
                Router.parseUrl(url).navigate(this);
            }
            result.success(map);
        }
    }

    private void handleCookie(Object arguments, MethodChannel.Result result) {
        Map map = new HashMap<>();
        map.put("cookie", AppUtil.buildCookieString());
        result.success(map);
    }

    private void handleGetHost(Object arguments, MethodChannel.Result result) {
        Map map = new HashMap<>();
        // String.replace removes every "/zzopen/" occurrence, so a base ending in "/zzopen/" loses
        // that suffix, and one without it is returned unchanged.
        map.put("host", AppConfig.openApiBase.replace("/zzopen/", ""));
        result.success(map);
    }

    private void handleExit(Object arguments, MethodChannel.Result result) {
        Map map = new HashMap<>();
        // The reply is sent before finish() is called.
        map.put("exit", "1");
        result.success(map);
        finish();
    }

    private void handleIsLogin(Object arguments, MethodChannel.Result result) {
        Map map = new HashMap<>();
        // Login state is sent as the string "1" or "0", not as a boolean.
        map.put("isLogin", LoginSession.getInstance().haveLogged() ? "1" : "0");
        result.success(map);
    }

    private void handleLogin(Object arguments, MethodChannel.Result result) {
        // answered in onActivityResult once the login page returns
        pendingResult = result;
        // Request code 32768 must match the check in onActivityResult, or pendingResult is never
        // answered.
        Router.createJumpBus().setTradeLine("core").setPageType("login").setAction("jump").setRequestCode(32768).navigate(this);
    }

    private void handleImageBrowser(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Object images = ((Map) arguments).get("images");
            // An images value that is not a List returns with no reply.
            if (!(images instanceof List)) {
                return;
            }
            Map map = new HashMap<>();
            List list = (List) images;
            // An index that is not an Integer throws and is logged by the dispatcher. The preview
            // opens only for a non-empty list and an index of 0 or more; in other cases an empty
            // map is still returned.
            Integer startIndex = (Integer) ((Map) arguments).get("index");
            if (list.size() > 0 && startIndex != null && startIndex >= 0) {
                ImagePreviewUtil.showMediaPreview(getFragmentManager(), PreviewHelper.mergeVideosAndPics(null, list), startIndex, true);
            }
            result.success(map);
        }

    }

    /**
     * Here the reply comes from the share callback, not from this method: status "0" means
     * success, "1" means cancel or failure. Start and finish send nothing. A non-Map "info" gets
     * no reply.
     */
    private void handleShowShareView(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Object shareInfoObj = ((Map) arguments).get("info");
            if (!(shareInfoObj instanceof Map)) {
                return;
            }
            Map map = (Map) shareInfoObj;

            // One map is shared by all the callbacks; whichever callback fires sets status and msg
            // on it and sends it.
            final Map responseMap = new HashMap();
            ShareCallback callback = new ShareCallback() {

                @Override
                public void onStart(ShareController vo) {

                }

                @Override
                public void onFinish(ShareController vo) {

                }

                @Override
                public void onCancel(ShareController vo) {
                    ToastMaker.make("分享取消", ToastStyle.ALERT).show();
                    responseMap.put("status", "1");
                    responseMap.put("msg", "分享取消");
                    result.success(responseMap);
                }

                @Override
                public void onSuccess(ShareController vo) {
                    responseMap.put("status", "0");
                    responseMap.put("msg", "分享成功");
                    result.success(responseMap);
                }

                @Override
                public void onFailure(ShareController vo, String msg) {
                    ToastMaker.make("分享失败", ToastStyle.ALERT).show();
                    responseMap.put("status", "1");
                    responseMap.put("msg", "分享失败");
                    result.success(responseMap);
                }
            };

            ShareController shareVo = new ShareController();
            shareVo.setActivity(getActivity());
            // Missing fields become empty strings, and present values are converted with
            // toString().
            shareVo.setTitleWithPrefix(map.get("title") == null ? "" : map.get("title").toString(), false);
            shareVo.setContent(map.get("content") == null ? "" : map.get("content").toString());
            shareVo.setImageUrl(map.get("mediaUrl") == null ? "" : map.get("mediaUrl").toString());
            shareVo.setSourceTag("goodsDetail");
            shareVo.setUrl(map.get("jumpUrl") == null ? "" : map.get("jumpUrl").toString());
            // The dialog is given six platforms, in this order.
            AppUtil.showShareDialog(getActivity(), shareVo, callback, new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ, SharePlatform.Q_ZONE,
                    SharePlatform.SINA_WEIBO, SharePlatform.COPY});

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate gets every activity result, whatever the request code, before the login
        // check below.
        boostDelegate.onActivityResult(requestCode, resultCode, data);

        // Only the login request code is handled here. With null data or no extras, nothing is
        // sent to pendingResult.
        if (requestCode == 32768 && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginTypeVo = data.getExtras().getParcelable("loginResultVo");
            // success becomes "1" only when a result object is present and reports success; in
            // every other case it stays "0".
            String success = "0";
            if (loginTypeVo != null && loginTypeVo.isLoginSuccess()) {
                success = "1";
            }
            if (pendingResult != null) {
                Map resultMap = new HashMap<>();
                resultMap.put("success", success);
                pendingResult.success(resultMap);
            }
        }
    }

    private void handleReport(Object arguments, MethodChannel.Result result) {
        // The event is tracked only when pageType and actionType are non-null and params is a Map.
        // Any Map argument still gets the reply {report: "1"}.
        if (arguments instanceof Map) {
            Map argumentMap = (Map) arguments;
            Object pageType = argumentMap.get("pageType");
            Object actionType = argumentMap.get("actionType");
            if (pageType != null && actionType != null) {
                Object params = argumentMap.get("params");
                if (params instanceof Map) {
                    // The raw Map is passed on as Map<String, String> without converting its
                    // values.
                    reportEvent(pageType.toString(), actionType.toString(), (Map) params);
                }
            }
            Map map = new HashMap<>();
            map.put("report", "1");
            result.success(map);
        }
    }

    public void reportEvent(String pageType, String actionType, Map<String, String> params) {
        LegoUtil.trackWithMap(pageType, actionType, params);
    }

    private void handleErrorInfo(Object arguments, MethodChannel.Result result) {
        // Logs the error with toString() and replies {report: "1"} whether or not an error was
        // present; arguments that are not a Map get no reply.
        if (arguments instanceof Map) {
            Object error = ((Map) arguments).get("error");
            if (error != null) {
                AppUtils.getLogger().info("check flutterError", error.toString());
            }
            Map map = new HashMap<>();
            map.put("report", "1");
            result.success(map);
        }
    }
}
