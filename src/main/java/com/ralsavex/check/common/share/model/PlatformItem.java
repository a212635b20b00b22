/*
 * Maps each supported share platform to a display item with a Chinese label and an icon resource.
 * The table is built once in a static block, and fromPlatform returns the same shared instance for
 * a platform on each call.
 */
package com.ralsavex.check.common.share.model;

import com.ralsavex.check.R;
import com.ralsavex.check.support.share.platform.SharePlatform;

import java.util.HashMap;
import java.util.Map;

public class PlatformItem {
    /**
     * Six entries; any other platform, or null, gets null from fromPlatform.
     */
    private static Map<SharePlatform, PlatformItem> platformItemMap = new HashMap<>();

    static {
        platformItemMap.put(SharePlatform.WEIXIN, new PlatformItem(SharePlatform.WEIXIN, "微信好友", R.drawable.uw));
        platformItemMap.put(SharePlatform.WEIXIN_ZONE, new PlatformItem(SharePlatform.WEIXIN_ZONE, "朋友圈", R.drawable.uj));
        platformItemMap.put(SharePlatform.QQ, new PlatformItem(SharePlatform.QQ, "QQ", R.drawable.ul));
        platformItemMap.put(SharePlatform.Q_ZONE, new PlatformItem(SharePlatform.Q_ZONE, "QQ空间", R.drawable.uo));
        platformItemMap.put(SharePlatform.SINA_WEIBO, new PlatformItem(SharePlatform.SINA_WEIBO, "微博", R.drawable.uu));
        platformItemMap.put(SharePlatform.COPY, new PlatformItem(SharePlatform.COPY, "复制链接", R.drawable.u9));
    }

    private String name;
    private int icon;
    private SharePlatform platform;

    public PlatformItem(SharePlatform platform, String name, int icon) {
        this.platform = platform;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    /**
     * Returns the shared instance from the table, not a copy, so changes to it would show
     * everywhere it is used.
     */
    public static PlatformItem fromPlatform(SharePlatform platform) {
        return platformItemMap.get(platform);
    }
}
