/*
 * Eagerly created singleton whose getString and setString pass straight through to the app-wide
 * shared preferences from AppUtils, with no caching or key handling of its own.
 */
package com.ralsavex.check.support.share.internal;

import com.ralsavex.util.device.AppUtils;

@Deprecated
public final class SharePreferenceHelper {
	private static SharePreferenceHelper instance = new SharePreferenceHelper();

	private SharePreferenceHelper() {
	}

	public static SharePreferenceHelper getInstance() {
		return instance;
	}

	public String getString(String key, String defValue) {
		return AppUtils.getSharedPrefs().getString(key, defValue);
	}

	public void setString(String key, String value) {
		AppUtils.getSharedPrefs().setString(key, value);
	}
}
