/*
 * Base receiver that decodes a push event from its intent extras, handles the side effects of
 * token events itself, and forwards each event to an overridable hook. The hooks do nothing by
 * default, so subclasses override only the ones they need.
 */
package com.dortefen.ralsavex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushLog;
import com.dortefen.ralsavex.push.core.PushPrefs;
import com.dortefen.ralsavex.push.core.ZZMediaMessage;
import com.dortefen.ralsavex.push.core.ZZPushMessage;

/**
 * Receives the broadcast {@link PushConstants#ACTION} that the vendor clients send and hands it to
 * the app: extra "push_event" is "token", "click", "pass_through" or "media"; "push_channel" the
 * vendor bit, "token" the token, "message" the ZZPushMessage / ZZMediaMessage.
 */
public abstract class ZZPushReceiver extends BroadcastReceiver {
    public static final String EXTRA_EVENT = "push_event";
    public static final String EXTRA_CHANNEL = "push_channel";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or one without an event extra is ignored.
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if (event == null) {
            return;
        }
        // A missing channel extra counts as channel 1.
        int channel = intent.getIntExtra(EXTRA_CHANNEL, 1);
        // Unrecognized event names fall through every branch and are ignored.
        if ("token".equals(event)) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            // The token is stored only for a known single channel bit and a non-empty token, but
            // the latch counts down either way, so a failed registration still releases the wait
            // in postToken.
            String key = PushPrefs.tokenKey(channel);
            if (key != null && !TextUtils.isEmpty(token)) {
                PushPrefs.putString(context, key, token);
            }
            if (PushPrefs.registerLatch != null) {
                PushPrefs.registerLatch.countDown();
            }
            PushLog.d("token " + channel + " " + token);
            // The hook runs after the token is put into prefs, so getTokens called inside it
            // already sees the token.
            onToken(channel, context, token, intent.getExtras());
        } else if ("click".equals(event)) {
            // A missing message extra reaches the hook as null.
            onNotificationMessageClicked(context, (ZZPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if ("pass_through".equals(event)) {
            onReceivePassThroughMessage(context, (ZZPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if ("media".equals(event)) {
            onMediaMessage(context, (ZZMediaMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onToken(int pushChannel, Context context, String token, Bundle bundle) {
    }

    public void onNotificationMessageClicked(Context context, ZZPushMessage message) {
    }

    public void onMediaMessage(Context context, ZZMediaMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, ZZPushMessage message) {
    }
}
