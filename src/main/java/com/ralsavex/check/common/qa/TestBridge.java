/*
 * Implements the QA library's ITestBridge so test tooling can read the uid, device id and server
 * bases, switch those bases at runtime, open a page by path and restart the app. Several hooks
 * check AppConfig.RELEASE: isDebug reports its inverse, and onDomainUrlCallBack and executeAction
 * do nothing in release builds.
 */
package com.ralsavex.check.common.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;

import com.ralsavex.check.App;
import com.ralsavex.check.bussiness.launch.LaunchActivity;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.util.action.ActionRouter;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.qalibrary.ITestBridge;
import com.ralsavex.qalibrary.business.netconfig.ServerAndIpListVo;
import com.ralsavex.util.device.AppUtils;

public class TestBridge implements ITestBridge {

    public static String testHtmlUrl = "file:///android_asset/newHybridTest.html";

    @Override
    public String getBaseInfo() {
        // Builds five newline-terminated lines in this order: uid, device id, transferBase,
        // transferXBase, openApiBase.
        return LoginSession.getInstance().getUid() + '\n'
                + AppUtils.getDeviceInfo().getDeviceId() + '\n'
                + AppConfig.transferBase + '\n'
                + AppConfig.transferXBase + '\n'
                + AppConfig.openApiBase + '\n';
    }

    @Override
    public String getConfigServerUrl() {
        return AppConfig.transferBase;
    }

    @Override
    public String getIpForIM() {
        return AppConfig.imIp;
    }

    @Override
    public void closeCurrentProcess(Object activity) {
        if (activity instanceof Activity) {
            final Activity finalActivity = (Activity) activity;
            // The handler binds to the calling thread's looper, so the restart runs on that thread
            // after a 500 ms delay (10 * 50) rather than at once.
            Handler handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (finalActivity == null) {
                        return;
                    }
                    // finishAffinity closes this activity and the ones below it in its task. The
                    // compat call covers API levels before Jelly Bean.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finalActivity.finishAffinity();
                    } else {
                        ActivityCompat.finishAffinity(finalActivity);
                    }
                    // LaunchActivity is requested before killProcess ends the current process.
                    Intent it = new Intent(finalActivity, LaunchActivity.class);
                    finalActivity.startActivity(it);
                    Process.killProcess(Process.myPid());
                }
            };
            int sendMsgTime = 10 * 50;
            handler.sendEmptyMessageDelayed(0, sendMsgTime);
        }
    }

    @Override
    public boolean isDebug() {
        return !AppConfig.RELEASE;
    }

    @Override
    public void onDomainUrlCallBack(ServerAndIpListVo serverAndIpListVo) {
        // A null list is ignored, and release builds keep their configured servers.
        if (serverAndIpListVo != null && !AppConfig.RELEASE) {
            AppConfig.transferXBase = serverAndIpListVo.currHttpsurl;

            AppConfig.transferBase = serverAndIpListVo.currHttpurl;
            AppConfig.openApiBase = serverAndIpListVo.currCheckHttpurl;
            AppConfig.redirectBase = serverAndIpListVo.currRedirecturl;

            AppConfig.imIp = serverAndIpListVo.currIM;
            AppConfig.imPort = serverAndIpListVo.currIMPort;
            AppConfig.zzczBase = serverAndIpListVo.currVerticalHttp;
            AppConfig.zzczAppBase = serverAndIpListVo.currMuyingServer;
            AppConfig.giftBase = serverAndIpListVo.currGiftServer;

            DaoHolder.apiBase = serverAndIpListVo.currCheckHttpurl;

            // Order matters here. ApiConfig and the base module's AppConfig copy from this
            // AppConfig, so they must be assigned after its fields are updated or they would keep
            // the old bases.
            ApiConfig.webUrl = AppConfig.transferBase;
            ApiConfig.baseUrl = AppConfig.openApiBase;
            com.ralsavex.check.base.config.AppConfig.transferBase = AppConfig.transferBase;
            com.ralsavex.check.base.config.AppConfig.openApiBase = AppConfig.openApiBase;
        }
    }

    @Override
    public Object executeAction(String pagePath) {
        // Release builds never route. Debug builds navigate from the App context, and the method
        // returns null in both cases.
        if (AppConfig.RELEASE) {
            return null;
        }
        ActionRouter.navigate(App.get(), pagePath);
        return null;
    }
}
