/*
 * Saves the application from the SDK config into StorageContext.context. Returns null, so callers
 * get no task to wait on.
 */
package com.ralsavex.storagelibrary.init;

import com.ralsavex.baselib.config.ConfigListener;
import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.storagelibrary.StorageContext;

import java.util.concurrent.FutureTask;

/**
 * 存储库初始化，记录应用上下文
 */
public class StorageInitializer {
    public FutureTask<Boolean> init(SdkConfig config, ConfigListener configListener) {
        StorageContext.context = config.getApplication();
        return null;
    }
}
