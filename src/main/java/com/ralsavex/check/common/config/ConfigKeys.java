/*
 * String keys for stored settings, kept in one place so readers and writers use the same name.
 */
package com.ralsavex.check.common.config;

/**
 * 配置key
 */

public final class ConfigKeys {
    public static String messageFreePowerKey = "message_free_power";
    public static String captchaPrefixKey = "confirm_order_capticha_prex";
    public static String captchaTimeKey = "confirm_order_capticha_time";
    public static String scanPopupShownKey = "scan_popup_showed";
    public static String netEnvIdKey = "netNewEnvironmentId";
    /**
     * NetUrlsConfig reads this key to fill the second IM host entry, falling back to an empty
     * string when it is unset.
     */
    public static String netEnvImIpKey = "netNewEnvironmentImIp";
    public static String webviewOfflineSwitchKey = "webview_offline_switch";
    public static String webviewOfflineCheckKey = "webview_offline_online_check";
    public static String colorEggKey = "lastPopOrderColorEgg";
    public static String ignoreFinishActivityKey = "ignoreAlwaysFinishActivity";
}
