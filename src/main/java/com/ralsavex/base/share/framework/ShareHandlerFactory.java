/*
 * Maps a SharePlatform to a new handler instance, and both WeChat targets get the same handler
 * type.
 */
package com.ralsavex.base.share.framework;

import android.content.Context;

import com.ralsavex.base.share.model.SharePlatform;

class ShareHandlerFactory {

    public static ShareHandler create(Context context, SharePlatform shareType) {
        // A platform with no case here returns null, which callers must handle. A null shareType
        // throws on the switch.
        switch (shareType) {
            case QQ:
                return new QQShareHandler(context);

            case Q_ZONE:
                return new QZoneShareHandler(context);

            case SINA_WEIBO:
                return new SinaWeiboShareHandler(context);

            case WEIXIN:
            case WEIXIN_ZONE:
                return new WxShare(context);
        }

        return null;
    }
}
