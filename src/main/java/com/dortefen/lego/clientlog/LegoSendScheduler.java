/*
 * Asks LegoSendAndWriteService to send its pending logs, either by starting it at once or by
 * arming an alarm that starts it later. Both paths use the same action-293 intent.
 */
package com.dortefen.lego.clientlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.service.LegoSendAndWriteService;

/**
 * Starts a send (action 293 of LegoSendAndWriteService) now or after a delay.
 */
public class LegoSendScheduler {
    private static final String TAG = LegoLog.getTag(LegoSendScheduler.class);

    /**
     * A delay of 0 sends at once; otherwise an alarm starts the send delaySeconds later.
     */
    public static void schedule(Context context, int delaySeconds) {
        if (delaySeconds <= 0) {
            sendNow(context);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service the send is not dropped but done at once.
        if (alarmManager == null) {
            sendNow(context);
            return;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 293 with an equal intent yields the same PendingIntent, which
        // FLAG_UPDATE_CURRENT reuses, so a new schedule replaces an alarm still waiting.
        PendingIntent pendingIntent = PendingIntent.getService(context, 293, sendIntent(context), flags);
        // The long multiplier avoids int overflow, since 2,200,000 seconds times 1000 exceeds the
        // int range. ELAPSED_REALTIME does not wake the device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delaySeconds * 1000L, pendingIntent);
    }

    public static void sendNow(Context context) {
        try {
            context.startService(sendIntent(context));
        } catch (RuntimeException e) {
            LegoLog.error(e, TAG, "sendNow");
        }
    }

    private static Intent sendIntent(Context context) {
        Intent intent = new Intent(context, LegoSendAndWriteService.class);
        intent.putExtra("action_name", 293);
        return intent;
    }
}
