/*
 * Turns two system broadcasts into log-upload scheduling through LegoSendScheduler. Boot
 * completion schedules with 0. A connectivity change schedules with 24, but only when an active
 * network is connected and LegoStateStore reports that the send interval has passed. Intents with
 * no action are ignored.
 */
package com.dortefen.lego.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoSendScheduler;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.util.LegoStateStore;

public class LegoRecevier extends BroadcastReceiver {
  private static final String TAG = LegoLog.getTag(LegoRecevier.class);

  @Override public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      return;
    }
    LegoLog.debug(TAG, "onReceive : " + action);
    //网络监听
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      LegoLog.debug(TAG, "Connectivity changed **************");
      handleConnectivityChange(context);
    } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {//启动完成监听
      LegoLog.debug(TAG, "boot completed**************");
      LegoSendScheduler.schedule(context, 0);
    }
  }

  private void handleConnectivityChange(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
      if (ni != null) {
        // A change that leaves the device disconnected, or that comes before the interval is over,
        // schedules nothing.
        if (ni.isConnected() && LegoStateStore.isOverTime(context)) {
          LegoSendScheduler.schedule(context, 24);
        }
      } else {
        LegoLog.trace(TAG, "Network unavailable");
      }
    } catch (NullPointerException e) {
      LegoLog.error(e, TAG, "Network NullPointerException");
    }
  }
}
