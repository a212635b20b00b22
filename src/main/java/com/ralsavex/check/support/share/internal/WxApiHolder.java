/*
 * Lazily creates an IWXAPI for the application context, registers it and caches it in a public
 * static field. If creation throws, the exception is printed and the field stays null, so callers
 * null-check and a later call tries again.
 */
package com.ralsavex.check.support.share.internal;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralsavex.util.device.AppUtils;

public class WxApiHolder {
	public static IWXAPI wxApi;

	/**
	 * Init IWXAPI instance
	 */
	public static IWXAPI getWxApi() {
		if(wxApi == null){
			try {
				wxApi = WXAPIFactory.createWXAPI(AppUtils.getAppProvider().getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return wxApi;
	}
}
