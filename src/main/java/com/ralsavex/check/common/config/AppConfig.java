/*
 * Holds static settings: release and debug flags, the base URLs that request classes append paths
 * to, a mock switch and IM address fields. The fields are not final, and HostConfig reads
 * transferBase to decide whether the host is non-production.
 */
package com.ralsavex.check.common.config;

/**
 * 软件配置类
 */

public class AppConfig {

    public static boolean RELEASE = true;
    public static boolean DEBUG = false;
    public static String transferBase = "https://api.market.example/zz/transfer/";


    public static String transferXBase = "https://api.market.example/zzx/transfer/";


    public static String openApiBase = "https://api.market.example/zzopen/";
    public static String redirectBase = "https://api.market.example/zz/redirect/";
    public static String zzczBase = "https://api.market.example/zz/zzcz/";
    public static String zzczAppBase = "https://api.market.example/zzczapp/";

    public static String giftBase = "https://api.market.example/zzgift/";


    /**
     * Built once at class load from HostConfig.offlineHost, so later changes to offlineHost do not
     * update it.
     */
    public static String offlineApiBase = "https://" + HostConfig.offlineHost + "/api/zzoffline/";
    public static boolean enableMock;

    public static int defaultSize = 90;

    public static String imIp;
    public static int imPort = 0;


}
