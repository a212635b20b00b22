/*
 * Holds one process-wide instance that opens the private preferences store named abtest_sp from
 * the application context, and reports a debug flag that starts out false.
 */
package com.ralsavex.base.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavex.util.device.AppUtils;

public class ABTestManager {
    private SharedPreferences mSharedPreferences;

    // 是否为debug模式
    private boolean debugEnabled = false;

    ABTestManager() {
        mSharedPreferences = AppUtils.getAppProvider().getApplicationContext().getSharedPreferences("abtest_sp", Context.MODE_PRIVATE);
    }

    public static ABTestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and class initialization runs it only once without explicit locking.
     */
    private static class InstanceHolder {
        private static ABTestManager instance = new ABTestManager();
    }

    public boolean isDebug() {
        return debugEnabled;
    }


}
