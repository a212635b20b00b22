/*
 * Contract each vendor client implements to register with its app id, key and extra options.
 */
package com.dortefen.ralsavex.push.core;

import android.content.Context;
import android.os.Bundle;

/**
 * A vendor push client, created by reflection from its class name; null when it cannot register.
 */
public interface PushClient {
    PushClientInfo register(Context context, String appId, String appKey, Bundle extras);
}
