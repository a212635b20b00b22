/*
 * Sets up networking: tells the listener it is enabled, copies the config's debug flag into
 * NetConfig, then builds the shared client.
 */
package com.ralsavex.net.init;

import com.ralsavex.baselib.config.ConfigListener;
import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.net.NetConfig;

import java.util.concurrent.FutureTask;

public class ClientInitializer {
    private SdkConfig appConfig;

    public ClientInitializer(SdkConfig config) {
        this.appConfig = config;
    }

    public FutureTask<Boolean> init(SdkConfig config, ConfigListener listener) {
        // The constructor's config takes precedence, and init's argument is used only when none is
        // held; one of them must be non-null.
        if (appConfig == null) {
            appConfig = config;
        }
        SdkConfig config2 = appConfig;
        notifyEnabledChanged(listener, true);
        // Must come before getClient, which reads NetConfig.isDebug when building.
        NetConfig.isDebug = config2.isDebug();
        HttpClientProvider.getClient();
        // Cleared so that a later init call uses its own argument.
        appConfig = null;
        return null;
    }

    private void notifyEnabledChanged(ConfigListener configListener, boolean enabled) {
        if (configListener != null) {
            configListener.onEnabledChanged(enabled);
        }
    }
}
