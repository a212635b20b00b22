/*
 * Reads battery level, scale and status from each battery broadcast it receives, logs them, and
 * passes them to the one listener set through setListener, if there is one. Charging is reported
 * as true both while charging and when full.
 */
package com.ralsavex.check.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dortefen.ralsavex.lib.log.core.Logger;

public class PowerConnectionReceiver extends BroadcastReceiver {

    private PowerListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Level is relative to scale, e.g. level 45 with scale 100 means 45 percent; either value
        // is -1 if the intent lacks it.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        Logger.d("level = " + level + ", scale = " + scale);

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        Logger.d("isCharging = " + isCharging);

        if (listener != null) {
            listener.onPowerChanged(level, scale, isCharging);
        }
    }

    public void setListener(PowerListener listener) {
        this.listener = listener;
    }

    public
    interface PowerListener {
        void onPowerChanged(int level, int scale, boolean isCharging);
    }
}
