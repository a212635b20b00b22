/*
 * Maps a SharePlatform to a new handler built with the given context. WEIXIN and WEIXIN_ZONE both
 * yield a WeixinSharePlatform, while SINA_WEIBO, Q_ZONE and QQ each get their own class. Any other
 * value returns null, which doShare reports as an error.
 */
package com.ralsavex.check.support.share.internal;

import android.content.Context;

import com.ralsavex.check.support.share.platform.QQSharePlatform;
import com.ralsavex.check.support.share.platform.QZoneSharePlatform;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.platform.SharePlatformBase;
import com.ralsavex.check.support.share.platform.WeiboSharePlatform;
import com.ralsavex.check.support.share.platform.WeixinSharePlatform;

class SharePlatformFactory {
	public static SharePlatformBase createPlatform(Context appContext, SharePlatform platform) {
		SharePlatformBase handler = null;
		// A null platform makes this switch throw a NullPointerException.
		switch (platform) {
			case WEIXIN_ZONE:
			case WEIXIN:
				handler = new WeixinSharePlatform(appContext);
				break;
			case SINA_WEIBO:
				handler = new WeiboSharePlatform(appContext);
				break;
			case Q_ZONE:
				handler = new QZoneSharePlatform(appContext);
				break;
			case QQ:
				handler = new QQSharePlatform(appContext);
				break;
			default:
				break;
		}
		return handler;
	}
}
