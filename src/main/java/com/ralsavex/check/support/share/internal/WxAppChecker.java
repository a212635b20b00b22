package com.ralsavex.check.support.share.internal;

/**
 * 微信应用APP相关IWXAPI校验
 */
public class WxAppChecker {

	/**
	 * 检查微信App是否已安装
	 */
	public static boolean isWXAppInstalled() {
		// Both checks return false, rather than throwing, when no API instance could be created.
		return WxApiHolder.getWxApi() != null && WxApiHolder.getWxApi().isWXAppInstalled();
	}

	/**
	 * 检测微信支持的 SDK API
	 */
	public static boolean isWXAppSupportAPI() {
		// minimum WeChat SDK API level required for sharing
		return WxApiHolder.getWxApi() != null && WxApiHolder.getWxApi().getWXAppSupportAPI() >= 620756993;
	}
}
