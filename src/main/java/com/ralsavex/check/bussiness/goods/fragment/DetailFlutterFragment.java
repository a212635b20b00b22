/*
 * Hosts a Flutter view inside a fragment and bridges it to native app features. onCreateView shows
 * a loading state, builds the view through createView and registers two method channels. Their
 * handlers answer Flutter calls for routing, cookies, host, image preview, sharing, exit, login
 * state and login, plus analytics reports and error reports. createView ties the Flutter view to
 * the fragment's lifecycle: ON_CREATE runs the "main" entrypoint from the app bundle and registers
 * plugins, and the later events forward start, resume, pause, stop and destroy. A login call parks
 * its Result in pendingLoginResult until onActivityResult completes it, and back presses are
 * handed to Flutter's navigator.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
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

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose whole content is a single Flutter view; native work requested from Dart runs in
 * the channel handlers and always replies with string-valued maps.
 */
public class DetailFlutterFragment extends CheckSupportBaseFragment {

    /**
     * Set in onCreateView; onBackPressed treats a non-null value as the sign that Flutter owns
     * back navigation.
     */
    FlutterView flutterView;

    /**
     * Replaced by the "route" argument in onCreate whenever arguments exist, so it becomes null if
     * that key is absent; createView then skips setInitialRoute.
     */
    private String mRoute = "/";

    /**
     * When null, trackPageEvent returns without tracking anything.
     */
    private GoodsDetailVo goodsDetail;

    /**
     * Result of the most recent "login" call, answered later from onActivityResult; a later login
     * call overwrites it.
     */
    MethodChannel.Result pendingLoginResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the page-show event only if goodsDetail is already set at this point.
        trackPageEvent("PageShow");
        // Starts Flutter initialization early; createView starts it again and then blocks until it
        // is complete.
        FlutterMain.startInitialization(getActivity().getApplicationContext());
        if (getArguments() != null) {
            mRoute = getArguments().getString("route");
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public FlutterView onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading state ends at the first Flutter frame or at the fallback timer below,
        // whichever comes first.
        toggleLoading(true);
        // 5s后隐藏loading
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleLoading(false);
            }
        }, 5000);
        // The fragment is already created here, so the lifecycle library replays ON_CREATE to the
        // observer that createView adds, and the Dart bundle starts running at once.
        flutterView = createView(getActivity(), getLifecycle(), mRoute);
        // Dispatches on the method name. Unknown names, calls that arrive while the fragment has
        // no activity, and calls whose handler throws all get no reply; exceptions are only
        // printed.
        new MethodChannel(flutterView, "com.ralsavex.flutter/method").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

                try {
                    if (methodCall == null || getActivity() == null) {
                        return;
                    }
                    if ("router".equals(methodCall.method)) {
                        handleRouter(methodCall.arguments, result);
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Second channel for analytics and error reporting. Both checks are plain ifs, but a call
        // has only one method name, so at most one handler runs.
        new MethodChannel(flutterView, "com.ralsavex.flutter/network").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

                try {
                    if (methodCall == null || getActivity() == null) {
                        return;
                    }
                    if ("report".equals(methodCall.method)) {
                        handleReport(methodCall.arguments, result);
                    }
                    if ("errorInfo".equals(methodCall.method)) {
                        handleErrorInfo(methodCall.arguments, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return flutterView;
    }

    /**
     * Builds a Flutter view that starts transparent and binds its engine to the given lifecycle.
     * The caller must pass a lifecycle that will still emit ON_CREATE, or replay it, for the
     * bundle to run.
     */
    public FlutterView createView(@NonNull final Activity activity, @NonNull Lifecycle lifecycle, String initialRoute) {
        FlutterMain.startInitialization(activity.getApplicationContext());
        // Must finish before the FlutterNativeView is created, because the native engine needs the
        // loaded Flutter resources.
        FlutterMain.ensureInitializationComplete(activity.getApplicationContext(), null);
        final FlutterNativeView nativeView = new FlutterNativeView(activity);
        FlutterView flutterView = new FlutterView(activity, null, nativeView) {
            // Carries lifecycle state strings to the Dart side over the framework's
            // "flutter/lifecycle" channel.
            private final BasicMessageChannel<String> lifecycleMessages =
                    new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);

            @Override
            public void onFirstFrame() {
                super.onFirstFrame();
                // Becomes opaque 100 ms after the first frame. Together with setAlpha(0f) in
                // createView, this keeps an empty surface from flashing.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlpha(1f);
                    }
                }, 100);
                toggleLoading(false);
            }

            // Overrides without calling super, so a resume only sends the resumed state string to
            // Dart.
            @Override
            public void onPostResume() {
                lifecycleMessages.send("AppLifecycleState.resumed");
            }
        };
        if (initialRoute != null) {
            flutterView.setInitialRoute(initialRoute);
        }
        lifecycle.addObserver(new android.arch.lifecycle.LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void onCreate() {
                final FlutterRunArguments args = new FlutterRunArguments();
                args.bundlePath = FlutterMain.findAppBundlePath(activity.getApplicationContext());
                args.entrypoint = "main";
                // Plugins are registered right after the bundle starts, in the same ON_CREATE
                // callback.
                flutterView.runFromBundle(args);

                GeneratedPluginRegistrant.registerWith(flutterView.getPluginRegistry());
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                flutterView.onStart();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                flutterView.onPostResume();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                flutterView.onPause();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onStop() {
                flutterView.onStop();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                flutterView.destroy();
            }
        });
        // Stays transparent until onFirstFrame schedules the switch to opaque.
        flutterView.setAlpha(0f);
        return flutterView;
    }

    /**
     * Replies with an empty map only when arguments is a Map, whether or not a URL was present to
     * navigate to.
     */
    private void handleRouter(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Map resultMap = new HashMap();
            String routerUrl = (String) ((Map) arguments).get("url");
            if (!TextUtils.isEmpty(routerUrl)) {
                // Navigation is started from this fragment.
                Router.parseUrl(routerUrl).navigate(this);
            }
            result.success(resultMap);
        }
    }

    private void handleCookie(Object arguments, MethodChannel.Result result) {
        final Map resultMap = new HashMap();
        // Returns the cookie string built by the app under the key "cookie".
        String cookie = AppUtil.buildCookieString();
        resultMap.put("cookie", cookie);
        result.success(resultMap);

    }

    private void handleGetHost(Object arguments, MethodChannel.Result result) {
        final Map resultMap = new HashMap();
        // Removes every occurrence of "/zzopen/" from the API base, not only a trailing one; a
        // base ending in "/zzopen/" loses that suffix and keeps no trailing slash.
        String host = AppConfig.openApiBase.replace("/zzopen/", "");
        resultMap.put("host", host);
        result.success(resultMap);
    }

    private void handleExit(Object arguments, MethodChannel.Result result) {

        // The reply is sent before finish() so Dart receives the acknowledgement before the view
        // is torn down.
        Map retMap = new HashMap();
        retMap.put("exit", "1");
        result.success(retMap);
        finish();

    }

    private void handleIsLogin(Object arguments, MethodChannel.Result result) {
        Map retMap = new HashMap();
        // Login state is sent as the string "1" or "0", not as a boolean.
        retMap.put("isLogin", LoginSession.getInstance().haveLogged() ? "1" : "0");
        result.success(retMap);
    }

    private void handleLogin(Object arguments, MethodChannel.Result result) {
        pendingLoginResult = result;
        // The request code must match the case in onActivityResult, which is where
        // pendingLoginResult gets its answer.
        Router.createJumpBus().setModule("core").setPage("login").setAction("jump").setRequestCode(32768).navigate(this);
    }

    private void handleImageBrowser(Object arguments, MethodChannel.Result result) {

        if (arguments instanceof Map) {
            Map flutterArguments = (Map) arguments;
            Object imagesObj = flutterArguments.get("images");

            if (imagesObj instanceof List) {
                Map resultMap = new HashMap();
                List mediaList = (List) imagesObj;
                // Index must arrive as an Integer. For example, three images with index 1 open the
                // preview at the second item; an empty list or a negative or missing index skips
                // the preview, but the empty reply is still sent.
                Integer index = (Integer) flutterArguments.get("index");
                if (mediaList.size() > 0 && index != null && index >= 0) {
                    ImagePreviewUtil.showMediaPreview(getFragmentManager(), PreviewHelper.mergeVideosAndPics(null, mediaList), index, true);
                }
                result.success(resultMap);
            }


        }
    }

    private void handleShowShareView(Object arguments, MethodChannel.Result result) {
        // Non-Map arguments, or an "info" value that is not a Map, return without any reply.
        if (arguments instanceof Map) {
            Object shareInfoObj = ((Map) arguments).get("info");
            if (!(shareInfoObj instanceof Map)) {
                return;
            }
            Map shareInfoMap = (Map) shareInfoObj;

            // Filled by whichever callback fires: status "0" means shared, "1" means cancelled or
            // failed, and msg carries the matching text.
            final Map retMap = new HashMap();

            ShareCallback callback = new ShareCallback() {

                @Override
                public void onCancel(ShareController shareController) {
                    // Cancel and failure also show an alert toast; success replies silently.
                    ToastMaker.make("分享取消", ToastStyle.ALERT).show();
                    retMap.put("status", "1");
                    retMap.put("msg", "分享取消");
                    result.success(retMap);
                }

                @Override
                public void onSuccess(ShareController shareController) {

                    retMap.put("status", "0");
                    retMap.put("msg", "分享成功");
                    result.success(retMap);
                }

                @Override
                public void onFailure(ShareController shareController, String s) {
                    ToastMaker.make("分享失败", ToastStyle.ALERT).show();
                    retMap.put("status", "1");
                    retMap.put("msg", "分享失败");
                    result.success(retMap);
                }

                @Override
                public void onStart(ShareController shareController) {

                }

                @Override
                public void onFinish(ShareController shareController) {

                }
            };
            ShareController controller = new ShareController();
            controller.setActivity(getActivity());
            // Missing fields become empty strings, and non-string values are converted with
            // toString.
            controller.setTitleWithPrefix(shareInfoMap.get("title") == null ? "" : shareInfoMap.get("title").toString(), false);
            controller.setContent(shareInfoMap.get("content") == null ? "" : shareInfoMap.get("content").toString());
            controller.setImageUrl(shareInfoMap.get("mediaUrl") == null ? "" : shareInfoMap.get("mediaUrl").toString());
            controller.setSourceTag("goodsDetail");
            controller.setUrl(shareInfoMap.get("jumpUrl") == null ? "" : shareInfoMap.get("jumpUrl").toString());


            // The dialog offers these six targets in this order.
            AppUtil.showShareDialog(getActivity(), controller, callback, new SharePlatform[]{
                    SharePlatform.WEIXIN,
                    SharePlatform.WEIXIN_ZONE,
                    SharePlatform.QQ,
                    SharePlatform.Q_ZONE,
                    SharePlatform.SINA_WEIBO,
                    SharePlatform.COPY});

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled; every other result is ignored after the
        // superclass sees it.
        switch (requestCode) {
            // Replies with "success" set to "1" only when the login result says the login
            // succeeded, and "0" otherwise, including when no intent or extras come back.
            case 32768:
                String loginResult = "0";
                if (data != null && data.getExtras() != null) {
                    LoginTypeInfoVo result = data.getExtras().getParcelable("loginResultVo");
                    if (result != null && result.isLoginSuccess()) {
                        loginResult = "1";
                    }
                }
                // Null when no login call from Dart is waiting; the login result is then dropped.
                if (pendingLoginResult != null) {
                    Map retMap = new HashMap();
                    retMap.put("success", loginResult);
                    pendingLoginResult.success(retMap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whenever the Flutter view exists, so the fragment's default back handling
        // never runs and Flutter's navigator decides what popping means.
        if (flutterView != null) {
            flutterView.popRoute();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Acknowledges with "report" = "1" before any checks, so Dart gets a reply even when tracking
     * is skipped for a missing pageType, a missing actionType or non-Map params.
     */
    private void handleReport(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Map resultMap = new HashMap();
            resultMap.put("report", "1");
            result.success(resultMap);

            Map argumentsMap = (Map) arguments;
            Object pageTypeObj = argumentsMap.get("pageType");
            Object actionTypeObj = argumentsMap.get("actionType");
            if (pageTypeObj == null || actionTypeObj == null) {
                return;
            }
            Object paramsMapObj = argumentsMap.get("params");
            if (paramsMapObj instanceof Map) {
                trackAction(pageTypeObj.toString(), actionTypeObj.toString(), (Map<String, String>) paramsMapObj);
            }
        }
    }

    /**
     * Acknowledges first, then forwards the "error" value as text to the app logger; a null error
     * is acknowledged but not reported.
     */
    private void handleErrorInfo(Object arguments, MethodChannel.Result result) {
        if (arguments instanceof Map) {
            Map resultMap = new HashMap();
            resultMap.put("report", "1");
            result.success(resultMap);

            Map argumentsMap = (Map) arguments;
            Object errorObj = argumentsMap.get("error");
            if (errorObj != null) {
                AppUtils.getLogger().reportError("check flutterError", errorObj.toString());
            }
        }
    }

    /**
     * Sends the event under the "GoodsDetailPage" page with from, spuId and metric taken from
     * goodsDetail.
     */
    public void trackPageEvent(String actionName) {
        if (goodsDetail == null) {
            return;
        }
        LegoUtil.trackWithParams("GoodsDetailPage", actionName,
                "from", goodsDetail.getFrom(),
                "spuId", goodsDetail.getSpuId(),
                "metric", goodsDetail.getMetric());
    }

    public void trackAction(String pageType, String actionType, Map<String, String> paramMap) {
        // Logs every forwarded action at error level before it is passed on to tracking.
        Log.e("DetailFlutterFragment", "pageType:" + pageType + " actionType:" + actionType + " paramMap:" + paramMap);
        LegoUtil.trackWithMap(pageType, actionType, paramMap);
    }
}
