/*
 * Rewrites URLs for production. fixUrl returns empty URLs, or any URL while transferBase points
 * away from the production host, unchanged. Otherwise it swaps a fixed set of old hosts for new
 * ones and forces the scheme to https. Hosts are matched as "://host/", so only a host right after
 * the scheme and followed by a slash is replaced.
 */
package com.ralsavex.check.common.config;

import com.ralsavex.util.device.AppUtils;

@Deprecated
public class HostConfig {

    public static String stableHost = "stable.corp.example";
    /**
     * H5 离线包主域名
     */
    public static String offlineHost = "h5offline.market.example";

    /**
     * 把地址转成https
     */
    public static String fixUrl(String url) {
        if (AppUtils.getToolUtils().isEmpty(url, true))
            return url;

        if (isNonProductionHost())
            return url;

        String fixedUrl = url.replace(wrapHost("legacy.group.example"),
                wrapHost("api.market.example")).replace(wrapHost("api.helper.group.example"),
                wrapHost("apihelper.group.example"));

        fixedUrl = fixedUrl.replace(wrapHost("pic.helper.group.example"), wrapHost("pichelper.group.example"));
        fixedUrl = fixedUrl.replace(wrapHost("dl.groupcdn.example"), wrapHost("sdl.groupcdn.example"));
        // Because of the "://" prefix, the earlier legacy.group.example swap never touches
        // gr.legacy.group.example, which is handled here.
        fixedUrl = fixedUrl.replace(wrapHost("gr.legacy.group.example"), wrapHost("gr.market.example"));
        fixedUrl = fixedUrl.replace(wrapHost("pic.group.example"), wrapHost("pic1.groupcdn.example"));

        fixedUrl = fixedUrl.replaceFirst("(h|H)(t|T)(t|T)(p|P):", "https:");
        return fixedUrl;
    }

    public static String legacyHost = "secure.group.example";

    private static String wrapHost(String host) {
        return "://" + host + "/";
    }

    public static boolean isNonProductionHost() {
        return !AppConfig.transferBase.contains("api.market.example");
    }

}
