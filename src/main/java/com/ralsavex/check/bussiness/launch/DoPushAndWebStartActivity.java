/*
 * Acts as a pass-through entry for push and web-start intents. onCreate logs in debug builds,
 * reports the fromSource extra and then routes the intent by app state, and onResume finishes the
 * activity right away. When the main activity is running, the payload is handled here. When the
 * app is launched but the main activity is not running, the same intent is redirected to
 * MainActivity. On a cold start it goes to LaunchActivity.
 */
package com.ralsavex.check.bussiness.launch;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.launch.helper.PushClickHelper;
import com.ralsavex.check.bussiness.launch.helper.WebStartHelper;
import com.ralsavex.check.bussiness.launch.vo.WebStartVo;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.util.device.AppUtils;

/**
 * 一个空activity,处理推送和短链跳转
 */

public class DoPushAndWebStartActivity extends FragmentActivity {

    /**
     * Activity名
     */
    private static final String TAG = "DoPushAndWebStartActivity";

    /**
     * Set once in onCreate and read by handlePushOrWebStart, so both work on the same launching
     * intent.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConfig.DEBUG) {
            Logger.d("---------------------Welcome to %s,I was the only entrance to push and web start "
                    + "---------------------", TAG);
            Logger.d("%s -> getIntent(): %s", TAG, getIntent());
            Logger.d("%s -> ZZApplication.isAppLaunched: %b", TAG, App.get().isAppLaunched());
            Logger.d("%s -> MainActivity.isMainActivityAlive: %b", TAG, MainActivity.running);
        }

        intent = getIntent();
        if (intent == null) {
            // Without an intent there is nothing to track or route, but onResume still closes the
            // activity.
            return;
        }

        //打点
        String fromSource = AppUtils.getIntentProvider().getStringExtra(intent, "fromSource");
        // Tracking fires only for a non-empty fromSource, whichever route follows.
        if (!TextUtils.isEmpty(fromSource)) {
            LegoUtil.trackWithParams("launchOperationPage", "operationFormSourceCount", "source", fromSource);
        }

        if (App.get().isAppLaunched()) {//App已启动
            if (MainActivity.running) {
                handlePushOrWebStart();
            } else {
                // setComponent changes only the target, so the extras reach MainActivity
                // untouched. For example, an intent carrying PUSH_VO_KEY is re-sent as it is.
                intent.setComponent(new ComponentName(this, MainActivity.class));
                startActivity(intent);
            }
        } else {//冷启动
            intent.setComponent(new ComponentName(this, LaunchActivity.class));
            startActivity(intent);
        }
    }

    private void handlePushOrWebStart() {
        PushVoV2 pushVo = AppUtils.getIntentProvider().getParcelableExtra(intent, "PUSH_VO_KEY");
        WebStartVo webStartVo = WebStartHelper.parseWebStartVo(intent);

        // A push payload wins over a web-start payload when both are present. With neither
        // present, nothing is opened.
        if (pushVo != null) {
            PushClickHelper.handlePushIntent(this, intent);
        } else if (webStartVo != null) {
            WebStartHelper.handleWebIntent(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on every resume keeps this activity out of the back stack once its routing has
        // started.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one from onResume, so the exit always uses these
        // transition animations.
        overridePendingTransition(R.anim.ag, R.anim.ak);
    }
}
