/*
 * Turns a VIEW intent's URI into a WebStartVo and opens the matching native page through the
 * router. The URI's query parameters fill the VO. When isLogin equals NEED_LOGIN,
 * checkLoginAndStart either routes immediately or hands the VO to LoginActivity. goNative routes
 * only URIs that UriChecker accepts. routeToNative opens the home tab when routing fails without a
 * downgrade URL.
 */
package com.ralsavex.check.bussiness.launch.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.bussiness.launch.vo.WebStartVo;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.zzrouter.RouteCallback;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.utils.UriChecker;
import com.ralsavex.zzrouter.vo.RouteBus;

public class WebStartHelper {

    public static void handleWebIntent(Context context, Intent intent) {
        if (intent == null) return;
        WebStartVo webStartVo = parseWebStartVo(intent);
        startWeb(context, webStartVo);
    }

    /**
     * WEB调起APP入口
     */
    public static void startWeb(Context context, WebStartVo webStartVo) {
        if (webStartVo == null) return;
        Logger.d("web调起app时传入的参数-->openType:" + webStartVo.getOpenType() + "  id:" + webStartVo.getId() + "  isLogin:" + webStartVo.getIsLogin() + "  channel:" + webStartVo.getChannel());
        // Any isLogin other than NEED_LOGIN, including null, skips the login check.
        if (WebStartVo.NEED_LOGIN.equals(webStartVo.getIsLogin())) {//如果需要登录
            checkLoginAndStart(context, "webStart", new Object[]{webStartVo});//检查是否登录，然后执行actionCode
        } else {
            goNative(context, webStartVo);
        }
        // Tracked once per startWeb call whichever branch ran, even if routing later fails.
        LegoUtil.trackWithParams("app", "webGoNative");
    }

    /**
     * 解析Intent，提取出WebStartVo
     */
    public static WebStartVo parseWebStartVo(Intent intent) {
        WebStartVo webStartVo = null;
        if (intent == null) return null;
        // Only ACTION_VIEW intents are parsed. Any other action returns null, and startWeb then
        // does nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            webStartVo = parseWebStartVoByUri(intent.getData());
        }
        return webStartVo;
    }

    /**
     * 通过带有参数的uri获取
     */
    public static WebStartVo parseWebStartVoByUri(Uri uri) {
        WebStartVo webStartVo = null;
        if (uri != null) {
            String openType = null;
            // Reading openType is guarded; an exception leaves it null, which sends the URI
            // through the validity check below.
            try {
                openType = uri.getQueryParameter("openType");
            } catch (Exception e) {
                Logger.logException("getWebStartVoByUri", e);
            }
            // A URI with an openType is accepted without UriChecker. Without one, it must pass
            // UriChecker.isValid or no VO is built.
            if (TextUtils.isEmpty(openType)) {
                if (!UriChecker.isValid(uri)) {
                    return null;
                }
            }
            // Missing parameters stay null in the VO. The whole URI is stored too, because
            // goNative routes on it rather than on openType or id.
            String id = uri.getQueryParameter("id");
            String isLogin = uri.getQueryParameter("isLogin");
            String channel = uri.getQueryParameter("channel");
            String launchAppID = uri.getQueryParameter("fromAppId");
            webStartVo = new WebStartVo();
            webStartVo.setOpenType(openType);
            webStartVo.setId(id);
            webStartVo.setIsLogin(isLogin);
            webStartVo.setChannel(channel);
            webStartVo.setUri(uri);
            webStartVo.setLaunchAppID(launchAppID);
        }
        return webStartVo;
    }

    /**
     * 判断是否已经登录，如果没有登录则先跳转到登录页面登录，登录后执行actionCode对应的方法
     */
    private static void checkLoginAndStart(final Context context, final String actionCode, final Object[] args) {
        // actionCode affects only this log line; the rest of the method treats args[0] as the
        // WebStartVo whatever the code is.
        if (actionCode.equals("webStart")) {
            Logger.d("准备判断是否登录，然后执行webStart");
        }
        // When logged in, routing happens immediately, and any exception it throws is logged and
        // swallowed.
        if (LoginSession.getInstance().haveLogged()) {//已经登录
            try {
                goNative(context, (WebStartVo) args[0]);
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        } else {//未登录
            Logger.d("未登录,先登录");
            LoginActivity.start(context, -1, 0, null, (WebStartVo) args[0]);//先登录，webStartVo作为TARGET，登录成功后由MainActivity执行goNative
        }

    }

    /**
     * 解析调起APP的参数，跳转到目标页，并传入正确参数。
     */
    public static void goNative(Context context, WebStartVo webStartVo) {
        if (context == null || webStartVo == null) return;
        Uri schemeUri = webStartVo.getUri();

        // A VO accepted only because it had an openType, but whose URI fails UriChecker, ends
        // here. It is tracked with its channel and nothing opens.
        if (UriChecker.isValid(schemeUri)) {
            routeToNative(context, webStartVo);
        } else {
            LegoUtil.trackWithParams("pageNative", "webGoNativeChannel", "v0", webStartVo.getChannel());
        }
    }

    /**
     * 跳转到目标页，失败时回到首页
     */
    public static void routeToNative(final Context context, WebStartVo webStartVo) {
        // Uses jump source 32, both for the target route and for the home fallback below.
        Router.parseUri(webStartVo.getUri())
                .setJumpSource(32)
                .setCallback(new RouteCallback() {
                    @Override
                    public void onSuccess(RouteBus bus) {

                    }

                    @Override
                    public void onFailure(RouteBus bus, int code) {
                        String downgradeUrl = null;
                        // Same rule as for push clicks: only code -2 with a downgradeUrl param
                        // avoids opening the home tab.
                        if (code == -2 && bus.getParams() != null) {
                            downgradeUrl = bus.getParams().getString("downgradeUrl");
                        }
                        if (TextUtils.isEmpty(downgradeUrl)) {
                            Router.createJumpBus()
                                    .setTradeLine("core")
                                    .setPageType("mainpage")
                                    .setAction("jump")
                                    .setJumpSource(32)
                                    .putInt("tabId", MainContentFragment.TAB_HOME)
                                    .startFrom(context);
                            // Failure is logged only when the home fallback runs, not when a
                            // downgrade URL was found.
                            Logger.logFailure("webStartNew Fail: errCode=" + code + " " + bus.toString());
                        }
                    }
                }).startFrom(context);
    }
}
