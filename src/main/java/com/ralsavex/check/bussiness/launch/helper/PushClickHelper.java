/*
 * Handles the intent from a push notification click. A null intent posts a home-tab event. An
 * intent carrying a PushVoV2 extra is tracked, and if it has a URL, that URL is routed with jump
 * source 2. When routing fails without a downgrade URL, the main page opens on its home tab. A
 * push without a URL is only tracked and opens nothing.
 */
package com.ralsavex.check.bussiness.launch.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.main.event.TabNameEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.zzrouter.RouteCallback;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * Description 接收启动请求，处理推送跳转页面请求
 *
 */
public class PushClickHelper {

    public static void handlePushIntent(Context context, Intent intent) {
        // A null intent selects the home tab through the event bus. An intent without the extra
        // returns with no effect, leaving the current tab as it is.
        if (intent == null) {
            EventBusHelper.post(new TabNameEvent(MainContentFragment.TAB_HOME, ""));
            return;
        }
        if (!intent.hasExtra("PUSH_VO_KEY")) {
            return;
        }

        PushVoV2 pushVoV2 = intent.getParcelableExtra("PUSH_VO_KEY");
        if (context == null || pushVoV2 == null) {
            return;
        }

        handlePush(context, pushVoV2);
    }

    /**
     * Returns true only when a URL was present and routing started; handlePushIntent ignores the
     * return value.
     */
    private static boolean handlePush(@NonNull Context context, @NonNull PushVoV2 pushVo) {

        String url = pushVo.getUrl();
        String biz = null;
        // Reading the source is guarded, so an exception there just leaves biz null, which is
        // tracked as an empty string.
        try {
            biz = pushVo.getPushSource();
        } catch (Exception ignore) {
        }
        // With no URL, only the k and v values are recorded for tracking and nothing is opened.
        if (TextUtils.isEmpty(url)) {
            String v = pushVo.getV();
            String k = pushVo.getK();
            LegoUtil.trackWithParams("PAGEPUSH", "PUSHCLICKOLD", "k",
                    (k == null ? "" : k), "v", (v == null ? "" : v),
                    "biz", (biz == null ? "" : biz),
                    "channel", String.valueOf(pushVo.getChannel()));
            return false;

        } else {
            LegoUtil.trackWithParams("PAGEPUSH", "PUSHCLICKOLD",
                    "url", url,
                    "biz", (biz == null ? "" : biz),
                    "channel", String.valueOf(pushVo.getChannel()));
            Router.parseUrl(url)
                    .setJumpSource(2)
                    .setCallback(new RouteCallback() {
                        @Override
                        public void onSuccess(RouteBus bus) {

                        }

                        @Override
                        public void onFailure(RouteBus bus, int code) {
                            String downgradeUrl = null;
                            // Only code -2 is checked for a downgradeUrl param. For any other
                            // code, or when the param is missing, the value stays null and the
                            // main page's home tab is opened instead.
                            if (code == -2 && bus.getParams() != null) {
                                downgradeUrl = bus.getParams().getString("downgradeUrl");
                            }
                            if (TextUtils.isEmpty(downgradeUrl)) {
                                Router.createJumpBus()
                                        .setTradeLine("core")
                                        .setPageType("mainpage")
                                        .setAction("jump")
                                        .setJumpSource(2)
                                        .putInt("tabId", MainContentFragment.TAB_HOME)
                                        .startFrom(context);
                            }
                            // Logged on every failure, including when a downgrade URL suppressed
                            // the home fallback.
                            Logger.logFailure("checkPushTargetNew Fail: errCode=" + code + " " + bus.toString());
                        }
                    }).startFrom(context);
            return true;
        }
    }
}
