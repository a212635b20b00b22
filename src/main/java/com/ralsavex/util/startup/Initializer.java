/*
 * Hands an SdkConfig to AppContextManager and then tells the optional listener whether setup
 * happened: false when the config is null, true otherwise. Both paths return null, so no caller
 * can wait on the declared FutureTask.
 */
package com.ralsavex.util.startup;

import com.ralsavex.baselib.config.ConfigListener;
import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.util.AppContextManager;

import java.util.concurrent.FutureTask;

public class Initializer {
    public FutureTask<Boolean> init(SdkConfig sdkConfig, ConfigListener configListener) {
        // A null config skips AppContextManager.init entirely.
        if (sdkConfig == null) {
            notifyEnabledChanged(configListener, false);
            return null;
        }

        AppContextManager.init(sdkConfig);
        notifyEnabledChanged(configListener, true);
        return null;
    }

    private void notifyEnabledChanged(ConfigListener configListener, boolean isEnabled) {
        if (configListener != null) {
            configListener.onEnabledChanged(isEnabled);
        }
    }
}
