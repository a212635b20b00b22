/*
 * Tracks which tagged activity is in the foreground and logs the network state when a tagged
 * activity starts while none is recorded as started. Nothing happens until register is called.
 * onActivityStarted reports first and then stores the tag. onActivityStopped clears the foreground
 * tag only when the stopped activity's tag matches the stored one. Both static fields are shared
 * by every callback and by reportNetworkState, and the report reads lastActivityTag before it is
 * overwritten.
 */
package com.ralsavex.check.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.NetState;

/**
 * 追踪activity变化并上报相关数据。
 */

public class ActivityTagTracker {

    /**
     * Tag of the most recently started tagged activity, or "" after that same activity stops. It
     * is null before the first start, and empty means the next start triggers a report.
     */
    private static String foregroundActivityTag;
    /**
     * Never cleared. When reportNetworkState runs it still holds the previous start's tag: if page
     * A starts, then stops, and then page B starts, the event carries lastActivity A and
     * currentActivity B.
     */
    private static String lastActivityTag;

    /**
     * 注册数据收集器。
     *
     * @param application 当前应用
     */
    public static void register(Application application) {
        // A null application registers nothing and raises no error.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only activities of this base type have a tag. Other activities neither
                    // report nor change either field.
                    if (activity instanceof CheckSupportBaseActivity) {
                        CheckSupportBaseActivity checkSupportBaseActivity = (CheckSupportBaseActivity) activity;
                        final String activityTag = checkSupportBaseActivity.getTag();
                        // The check must run before foregroundActivityTag is overwritten, and
                        // reportNetworkState must run before lastActivityTag is updated, or the
                        // previous tag would be lost.
                        if (StringUtils.isEmpty(foregroundActivityTag)) {
                            reportNetworkState(activityTag);
                        }
                        foregroundActivityTag = activityTag;
                        lastActivityTag = activityTag;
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
                    if (activity instanceof CheckSupportBaseActivity) {
                        CheckSupportBaseActivity checkSupportBaseActivity = (CheckSupportBaseActivity) activity;
                        final String activityTag = checkSupportBaseActivity.getTag();
                        // If page B starts before page A stops, foregroundActivityTag already
                        // holds B's tag, so A's stop leaves it set and no report fires on the
                        // switch.
                        if (StringUtils.isEqualOrBothEmpty(foregroundActivityTag, activityTag)) {
                            foregroundActivityTag = "";
                        }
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

    }

    /**
     * 上报网络状态。
     */
    private static void reportNetworkState(String activityTag) {
        // "-1" is kept for a null state and for any enum value without a case below.
        String networkState = "-1";
        NetState netState = AppUtils.getDeviceInfo().getNetState();
        if (netState != null) {
            switch (netState) {
                case NET_UNKNOWN:
                    networkState = "-1";
                    break;
                case NET_NO:
                    networkState = "0";
                    break;
                case NET_WIFI:
                    networkState = "2";
                    break;
                case NET_2G:
                    networkState = "3";
                    break;
                case NET_3G:
                    networkState = "4";
                    break;
                case NET_4G:
                    networkState = "5";
                    break;
            }
        }
        // Logs the "pageNetwork" event with the numeric code, the tag of the activity now starting
        // and the tag of the one started before it.
        LegoUtil.trackWithParams("pageNetwork", "networkStatus", "v0", networkState,
                "currentActivity", activityTag,
                "lastActivity", lastActivityTag);
    }

}
