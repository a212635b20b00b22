/*
 * Switches status bar icons between dark and light. It tries MIUI's window extra flag first, then
 * the standard light-status-bar flag on Android M and later, then Flyme's meizuFlags, and on
 * success makes the bar translucent. Failures are remembered in static state: lightModeCache turns
 * every later call into false, and each ROM path is switched off once its reflection throws.
 * Successful calls are not cached, so each one applies the flags again to the given window.
 * darkmode true means dark icons on a light bar.
 */
package com.ralsavex.uilib.systemui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改miui 状态栏颜色，flyme 状态栏颜色，android 6.0 状态栏颜色
 *
 */
public class StatusBarLightMode {
	private static final String TAG_LOG_STATUS = "statusBar";

	/**
	 * Public and not final; when false, applyLightMode fails and caches that failure.
	 */
	public static boolean sdkSupportsLightMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	// 该标志用于动态去判断状态栏设置是否ok
	private static Boolean lightModeCache = null;
	/**
	 * Cleared after reflection on MIUI's classes throws once, so later calls skip that path.
	 */
	private static boolean miuiLightModeEnabled = true;
	private static boolean flymeLightModeEnabled = true;


	public static boolean disableLightMode(Activity activity) {
		// Passes false, which clears the dark-icon flags.
		return setLightMode(activity, false);
	}

	/**
	 * 设置状态栏颜色模式:
	 * 模式:深色/黑色/浅色/白色，false 黑色，true 白色
	 * MIUI V6
	 * Flyme4.0
	 * android6.0
	 */
	public static boolean setLightMode(Activity activity, boolean darkmode) {
		if (null == activity) {
			return false;
		}

		Window window = activity.getWindow();
		// The status bar is made translucent only after light mode succeeded, and not for dark
		// icons on M and later, where the light-status flag needs a non-translucent bar; on
		// failure this method leaves the window untouched.
		if (applyLightMode(window, darkmode)) {
			if ((darkmode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || setTransparentStatusBar(window)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 设置状态栏透明
	 */
	public static boolean setTransparentStatusBar(Window window) {
		if (null == window) {
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		// From Android N the DecorView draws a semi-transparent color under a translucent status
		// bar, and the reflection sets it to transparent; a failure is only logged, and the
		// translucent flag is still added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
			} catch (Exception e) {
				AppUtils.getLogger().error("statusBarmSemiTransparentStatusBarColor修改出错: ", e);
				Logger.logError(TAG_LOG_STATUS, "mSemiTransparentStatusBarColor修改出错: ", e);
			}
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return true;
	}

	private static boolean applyLightMode(Window window, boolean darkmode) {
		// Only false is ever stored, so one failed call makes every later call return false, even
		// for another window.
		if (null != lightModeCache) {
			return lightModeCache;
		}
		if (!sdkSupportsLightMode) {
			lightModeCache = false;
			return false;
		}

		// MIUI is tried first; on M and later its method also sets the standard flag.
		if (RomUtils.isMiuiVersionAtLeast6() && setMiuiLightMode(window, darkmode)) { //先miui
			return true;
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int oldVisibility = window.getDecorView().getSystemUiVisibility();
			// Adding SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons; the other visibility bits
			// are kept.
			int newVisibility = darkmode ? oldVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: oldVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.getDecorView().setSystemUiVisibility(newVisibility);
			return true;
		}

		// Flyme is reached only below Android M, because on M and later the branch above always
		// returns.
		if (RomUtils.isFlymeVersionAtLeast4() && setFlymeLightMode(window, darkmode)) { //再flyme
			return true;
		}

		lightModeCache = false;
		return false;
	}

	/**
	 * miui 6.0 以上版本
	 */
	public static boolean setMiuiLightMode(Window window, boolean darkmode) {
		if (!miuiLightModeEnabled) {
			return false;
		}
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				// Reads the flag value from MIUI's static field; setExtraFlags(value, mask) sets
				// it when the value is the flag and clears it when the value is 0.
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkmode) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int oldVisibility = window.getDecorView().getSystemUiVisibility();
					int newVisibility = oldVisibility;
					if (darkmode) {
						newVisibility = newVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						// The standard light flag takes effect only when the window draws its own
						// bar background without translucency, so these two window flags are
						// switched here.
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					} else {
						newVisibility = newVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}
					window.getDecorView().setSystemUiVisibility(newVisibility);
				}
				result = true;
			} catch (Exception e) {
				miuiLightModeEnabled = false;
				Logger.logException("MIUISetStatusBarLightMode", e);
			}
		}
		return result;
	}

	/**
	 * flyme4.0
	 */
	public static boolean setFlymeLightMode(Window window, boolean dark) {
		if (!flymeLightModeEnabled) {
			return false;
		}
		boolean result = false;

		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int darkFlagValue = darkFlag.getInt(null);
				int flags = meizuFlags.getInt(lp);
				if (dark) {
					flags |= darkFlagValue;
				} else {
					flags &= ~darkFlagValue;
				}
				// The edited attributes take effect only when passed back to the window through
				// setAttributes.
				meizuFlags.setInt(lp, flags);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				flymeLightModeEnabled = false;
				Logger.logException("FlymeSetStatusBarLightMode", e);
			}
		}
		return result;
	}
}
