/*
 * Static helpers around the IM SDK. init configures SdkEntry, with debug taken from
 * AppConfig.DEBUG, and logout ends the session through the login proxy that UnreadStore returns.
 */
package com.ralsavex.check.bussiness.message.core.manager;

import android.content.Context;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.im.sdk.config.ImConfig;
import com.ralsavex.im.sdk.core.UnreadStore;

/**
 * The app's side of the IM session: makes sure the SDK is set up before a login, and ends the
 * session at logout.
 */
public class ImMessageManager {

    public static void init(Context context) {
        SdkEntry.init(context, ImConfig.builder().setDebug(AppConfig.DEBUG).build());
    }

    public static void logout() {
        UnreadStore.getLoginProxy().logout();
    }
}
