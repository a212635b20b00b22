/*
 * Handles push SDK callbacks for the app. Token arrival and pass-through messages are reported to
 * analytics. A notification click opens the app: if the app is already launched it gets an
 * explicit new-task intent to DoPushAndWebStartActivity, otherwise it gets the package's launch
 * intent. When the message content is JSON with a content field, that field is parsed into
 * PushVoV2, tagged with biz and channel, attached under PUSH_VO_KEY and tracked. Parse errors are
 * only printed, so the app still opens without push data.
 */
package com.ralsavex.check.common.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.dortefen.ralsavex.push.ZZPushReceiver;
import com.dortefen.ralsavex.push.core.ZZMediaMessage;
import com.dortefen.ralsavex.push.core.ZZPushMessage;
import com.ralsavex.check.App;
import com.ralsavex.check.bussiness.launch.DoPushAndWebStartActivity;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.util.device.AppUtils;

/**
 * 小米推送接收机
 */
@Keep
public class XiaomiPushReceiver extends ZZPushReceiver {

    /**
     * 推送消息对象Key
     */
    public static final String PUSH_VO_KEY = "PUSH_VO_KEY";

    private final String TAG = XiaomiPushReceiver.class.getSimpleName();

    @Override
    public void onToken(int pushChannel, Context context, String token, Bundle bundle) {
        // Records the channel as v0 and the token as v1.
        LegoUtil.trackWithParams("PUSH", "KEYID", "v0", String.valueOf(pushChannel), "v1", token);
    }

    @Override
    public void onNotificationMessageClicked(Context context, ZZPushMessage zzPushMessage) {
        if (context == null) {
            Logger.d("%s -> context is null", TAG);
            return;
        }
        Intent intent;
        // The launched flag decides whether to target the push handling activity directly or to
        // restart through the launcher entry.
        if (App.get().isAppLaunched()) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.ralsavex.check", DoPushAndWebStartActivity.class.getCanonicalName()));
            intent.setPackage("com.ralsavex.check");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.ralsavex.check");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // For example, content {"content":{"k":"a","v":"b","url":"u"}} yields a PushVoV2 with k
        // "a", v "b" and url "u". A top-level object without a content key opens the app with no
        // extra.
        if (zzPushMessage != null && !TextUtils.isEmpty(zzPushMessage.getContent())) {
            String content = zzPushMessage.getContent();
            String biz = zzPushMessage.getBiz();
            Logger.d("%s -> MessageContent:%s, biz:%s", TAG, content, biz);
            try {
                JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
                if (jsonObject.has("content")) {
                    // The inner element is turned back into JSON text so that the app's JSON
                    // utility can map it to the class.
                    PushVoV2 pushVoV2 = AppUtils.getJsonUtil().fromJson(jsonObject.get("content").toString(), PushVoV2.class);
                    pushVoV2.setPushSource(biz);
                    pushVoV2.setChannel(zzPushMessage.getPushChannel());//渠道
                    intent.putExtra(PUSH_VO_KEY, pushVoV2);
                    LegoUtil.trackWithParams("PAGEPUSH", "PUSHCLICK",
                            "k", pushVoV2.getK(), "v", pushVoV2.getV(), "url", pushVoV2.getUrl(), "biz",
                            biz, "channel", String.valueOf(zzPushMessage.getPushChannel()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Start failures are logged instead of thrown, so the callback always returns normally.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "onNotificationMessageClicked: " + e);
            AppUtils.getLogger().error("NotifyClicked", e);
        }
    }

    @Override
    public void onMediaMessage(Context context, ZZMediaMessage zzMediaMessage) {
        super.onMediaMessage(context, zzMediaMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, ZZPushMessage zzPushMessage) {
        // The superclass handles the message first. The event then records the content, or an
        // empty string for a null message, together with the device brand.
        super.onReceivePassThroughMessage(context, zzPushMessage);
        LegoUtil.trackWithParams("PUSH", "MESSAGE",
                "v0", "MI", "v1", zzPushMessage == null ? "" : zzPushMessage.getContent(),
                "v2", Build.BRAND);
    }
}
