/*
 * Holds login settings in static fields that login code reads directly: base API address, device
 * id, host, providers and flags. init assigns them all at once, builds the two agreement page URLs
 * from the host, and then fetches the LoginSession instance. Providers stay null until init runs.
 */
package com.ralsavex.check.login.config;

import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.provider.AppInfoDaoProvider;
import com.ralsavex.check.login.provider.ProviderMarker;
import com.ralsavex.check.login.provider.RouteBusProvider;
import com.ralsavex.check.login.provider.WXInfoDaoProvider;

/**
 * Login configuration is held in static fields for the whole process. Until init runs, deviceId and
 * host are empty and apiBase and CHANNEL are null.
 */
public class DaoHolder {

    public static String apiBase;
    public static String deviceId = "";
    public static String appTag = "check";
    public static String host = "";
    public static String CHANNEL;
    public static String privacyUrl = "";
    public static String userAgreementUrl = "";
    public static boolean DEBUG;

    public static WXInfoDaoProvider wxInfoDaoProvider;
    public static ProviderMarker loginConfig;
    public static RouteBusProvider routeBusProvider;
    public static AppInfoDaoProvider appInfoDaoProvider;
    public static boolean needBind = true;

    /**
     * Separate from init, so the debug flag can be set before or after it.
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void init(String apiBase, String deviceId, String host,
                            AppInfoDaoProvider appInfoDaoProvider, ProviderMarker loginConfig, WXInfoDaoProvider wxInfoDaoProvider, RouteBusProvider routeBusProvider, boolean needBind) {
        DaoHolder.apiBase = apiBase;
        DaoHolder.deviceId = deviceId;
        DaoHolder.host = host;

        DaoHolder.appInfoDaoProvider = appInfoDaoProvider;
        DaoHolder.loginConfig = loginConfig;
        DaoHolder.wxInfoDaoProvider = wxInfoDaoProvider;
        DaoHolder.routeBusProvider = routeBusProvider;
        DaoHolder.needBind = needBind;

        // Both URLs are fixed text around the host given to init. Changing host later does not
        // rebuild them; calling init again does.
        privacyUrl = "https://" + DaoHolder.host + "/g/gappsupport/index.html?type=privacyAgreement#/content/single-page";
        userAgreementUrl = "https://" + DaoHolder.host + "/g/gappsupport/index.html?type=userAgreement#/content/single-page";

        // The result is discarded. The call only fetches the session singleton after every field
        // above is set.
        LoginSession.getInstance();
    }
}
