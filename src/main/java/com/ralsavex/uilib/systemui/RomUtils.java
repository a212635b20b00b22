/*
 * Reads Android system properties by reflection on the hidden SystemProperties class. These tell
 * whether the device runs MIUI or Flyme and whether the version string is recent enough. Each
 * version check returns false when the property is blank, cannot be read or yields no parseable
 * number.
 */
package com.ralsavex.uilib.systemui;

import android.annotation.SuppressLint;

import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Method;

public class RomUtils {
	/**
	 * Miui 6.0 及以上
	 */
	public static boolean isMiuiVersionAtLeast6() {
		String version = getMiuiVersionName();
		if (!AppUtils.getToolUtils().isEmpty(version, true)) {
			int versionCode;
			try {
				// Skips the first character of the version name and parses the rest as the version
				// number.
				versionCode = AppUtils.getNumberParser().parseInt(version.substring(1));
			} catch (Exception e) {
				return false;
			}
			if (versionCode < 6) {
				return false;
			}
			return true;
		}
		return false;

	}

	public static String getMiuiVersionName() {
		String name = "";
		if (isMiui()) {
			name = getSystemProperty("ro.miui.ui.version.name", "");
		}

		return name;
	}

	public static boolean isMiui() {
		String miuiVersion = getSystemProperty("ro.miui.ui.version.name", "");
		if (!AppUtils.getToolUtils().isEmpty(miuiVersion, true)) {
			return true;
		}
		return false;
	}

	/**
	 * Flyme 4.+及以上
	 */
	public static boolean isFlymeVersionAtLeast4() {
		String version = getFlymeVersionName();
		if (!AppUtils.getToolUtils().isEmpty(version, true)) {
			int versionCode;
			try {
				// Takes a single digit from a fixed character position, which differs depending on
				// whether the string contains "os"; a string too short for that position throws,
				// and the method returns false.
				if (version.toLowerCase().contains("os")) {
					versionCode = AppUtils.getNumberParser().parseInt(version.substring(9, 10));
				} else {
					versionCode = AppUtils.getNumberParser().parseInt(version.substring(6, 7));
				}
			} catch (Exception e) {
				return false;
			}
			if (versionCode < 4) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static String getFlymeVersionName() {
		String name = "";
		if (isFlyme()) {
			name = getSystemProperty("ro.build.display.id", "");
		}

		return name;
	}

	public static boolean isFlyme() {
		return getDisplayIdProperty().toLowerCase().contains("flyme");
	}

	private static String getDisplayIdProperty() {
		return getSystemProperty("ro.build.display.id", "");
	}

	private static String getSystemProperty(String propName, String defaultValue) {
		try {
			@SuppressLint("PrivateApi")
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method method = clz.getMethod("get", String.class, String.class);
			// SystemProperties.get is static, so the receiver passed to invoke is ignored; any
			// reflection failure returns defaultValue.
			return (String) method.invoke(clz, propName, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
}
