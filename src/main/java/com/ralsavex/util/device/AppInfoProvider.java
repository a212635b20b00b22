/*
 * Answers app-level questions from the Application held by AppContextManager: signing digest,
 * label, version name, cache paths, a channel name read from the APK, resource values, the top
 * activity and notification state. Every lookup goes through getApplicationContext and getContext
 * to AppContextManager.getApplication, which throws when no Application has been set. The
 * notification methods call each other: areNotificationsEnabled asks
 * getDisabledNotificationChannels, which runs isNotificationChannelEnabled on every channel, so
 * one app-level check can lead to many system calls.
 */
package com.ralsavex.util.device;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ralsavex.util.AppContextManager;
import com.ralsavex.util.interf.ColorResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Getters cache in fields. When isEmpty on the field returns false, the stored value
 * is returned; otherwise it is computed again. Failures return "unknown" or null without storing
 * it, so they are retried on the next call.
 */
final class AppInfoProvider implements ColorResolver {
	/**
	 * Returned by getSign, getAppName and getAppVersion on failure; getCacheDirPathWithFallback
	 * also tests for it.
	 */
	private final String UNKNOWN = "unknown";
	private String mChannel;

	private String appSignature;


	/**
	 * 以MD5字串获取签名字串
	 *
	 * @return String
	 */
	@Override
	public String getSign() {
		if (!AppUtils.getToolUtils().isEmpty(appSignature, false)) {
			return appSignature;
		}
		String result = null;
		try {
			// Only the first signing certificate is used. Its bytes go through toHexString, then
			// md5.
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signature = packageInfo.signatures[0];
			// md5 hashes the hex text built by toHexString, not the raw certificate bytes.
			result = AppUtils.getCollectionUtils().toHexString(signature.toByteArray());
			result = AppUtils.getToolUtils().md5(result);
			appSignature = result;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return UNKNOWN;
		}
	}


	/**
	 * get application context
	 */
	@NonNull
	@Override
	public Context getApplicationContext() {
		// Both context getters return the same object, the Application from AppContextManager.
		return getContext();
	}

	@NonNull
	@Override
	public Context getContext() {
		return AppContextManager.getInstance().getApplication();
	}


	private String appName;



	/**
	 * Get application name
	 *
	 * @return String
	 */
	@Override
	public String getAppName() {
		if (!AppUtils.getToolUtils().isEmpty(appName, false)) {
			return appName;
		}
		String result = null;
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			result = applicationInfo.loadLabel(getApplicationContext().getPackageManager()).toString();
			appName = result;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return UNKNOWN;
		}
	}


	private String appVersion;



	/**
	 * 获取程序版本
	 *
	 * @return String
	 */
	@Override
	public String getAppVersion() {
		if (!AppUtils.getToolUtils().isEmpty(appVersion, false)) {
			return appVersion;
		}
		String result = null;
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			result = packInfo.versionName;
			appVersion = result;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return UNKNOWN;
		}
	}



	private String cacheDirPath;


	/**
	 * 获取缓存文件目录
	 *
	 * @return String
	 */
	@Override
	public String getCacheDirPath() {
		if (!AppUtils.getToolUtils().isEmpty(cacheDirPath, false)) {
			return cacheDirPath;
		}
		String result = null;
		try {
			result = getApplicationContext().getCacheDir().getPath();
			cacheDirPath = result;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Unlike the name and version getters, a failure here yields null rather than UNKNOWN.
		return result;
	}


	private String externalCacheDirPath;


	/**
	 * 获取缓存文件目录
	 *
	 * @return String
	 */
	@Override
	public String getSdDirPath() {
		if (!AppUtils.getToolUtils().isEmpty(externalCacheDirPath, false)) {
			return externalCacheDirPath;
		}
		String result = null;
		// Both flags default to false, so if reading the storage state throws, !removable is true
		// and the external cache dir is still tried.
		boolean mounted = false;
		boolean removable = false;
		try {
			mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			removable = Environment.isExternalStorageRemovable();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// External storage counts as usable when media is mounted, or when it is not removable
			// whatever its state.
			if (mounted || !removable) {
				File externalCacheDir = getApplicationContext().getExternalCacheDir();
				// getExternalCacheDir can return null when storage is unavailable; then nothing is
				// cached and null is returned.
				if (externalCacheDir != null) {
					result = externalCacheDir.getPath();
					externalCacheDirPath = result;
					return result;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}



	@Override
	public String getString(int stringResId) {
		// getString throws Resources.NotFoundException for an id with no string, and nothing here
		// catches it.
		return getApplicationContext().getResources().getString(stringResId);
	}

	@Override
	public String getFormattedString(int id, Object ... formatArgs) {
		// formatArgs fill the format specifiers of the resource string, e.g. a "%1$d items"
		// resource with 3 gives "3 items".
		return getApplicationContext().getResources().getString(id, formatArgs);
	}

	@Override
	public int getColor(int id) {
		return getApplicationContext().getResources().getColor(id);
	}

	@Override
	public Drawable getDrawable(int id) {
		return getApplicationContext().getResources().getDrawable(id);
	}

	@Override
	public float getDimension(int id) {
		return getApplicationContext().getResources().getDimension(id);
	}

	@Override
	public String getChannel() {
		// Scans the installed APK as a zip for the first entry whose name starts with
		// META-INF/zzchannel; the text after the first underscore in that name is the channel.
		if (!AppUtils.getToolUtils().isEmpty(mChannel, false)) {
			return mChannel;
		}
		// sourceDir is the path of the base APK file.
		String sourceDir = getApplicationContext().getApplicationInfo().sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/zzchannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file whether the scan matched, ran out of entries or
			// threw.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// E.g. "META-INF/zzchannel_abc_1" splits into three pieces, so the channel is "abc_1".
		// With no match ret is "", split yields one piece and "unknown" is assigned; the result,
		// even "unknown", is stored in mChannel.
		String[] split = ret.split("_");
		if (split == null || split.length < 2) {
			mChannel = "unknown";
		} else {
			mChannel = ret.substring(split[0].length() + 1);
		}
		return mChannel;
	}

    @Override
    public boolean isActivityInvalid(Activity activity) {
        if (null == activity) {
            return true;
        }else{
            // && binds tighter than ||, so isDestroyed is checked only on API 17 and up, where it
            // exists; older versions rely on isFinishing alone.
            return activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
        }
    }

	@Override
	public Activity getTopActivity() {
		// Null after the current activity stops, until another activity resumes.
		return AppContextManager.getInstance().currentActivity;
	}

    @Override
    public String getCacheDirPathWithFallback() {
		// Prefers the internal cache path. Falls back to the external one when the internal path
		// is "unknown" or isEmpty flags it.
		String path = getCacheDirPath();
		if (AppUtils.getToolUtils().isEmpty(path, false) || UNKNOWN.equals(path)) {
			return getSdDirPath();
		}
		return path;
    }

	@Override
	public boolean areNotificationsEnabled() {
		// Starts true, so an exception before the first assignment reports enabled. Enabled means
		// app-level notifications are on and getDisabledNotificationChannels lists no channel.
		boolean ret = true;
		try {
			NotificationManagerCompat managerCompat = NotificationManagerCompat.from(AppUtils.getAppProvider().getApplicationContext());
			ret = managerCompat.areNotificationsEnabled();
			ret = ret && AppUtils.getCollectionUtils().isEmpty(getDisabledNotificationChannels());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean isNotificationChannelEnabled(String channelId) {
		// Starts true, so a throw before the first assignment reports the channel as enabled.
		boolean ret = true;
		try {
			NotificationManagerCompat managerCompat = NotificationManagerCompat.from(AppUtils.getAppProvider().getApplicationContext());
			ret = managerCompat.areNotificationsEnabled();
			// When app-level notifications are off, no channel is looked at.
			if (!ret) {
				return ret;
			}
			// With an empty channel id, API below 26, no manager or an unknown channel, only the
			// app-level check applies. An existing channel
			// passes only with at least default importance and a sound.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
				NotificationManager manager = (NotificationManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager == null) {
					ret = true;
				} else {
					NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
					if (notificationChannel == null) {
						ret = true;
					} else {
						ret = notificationChannel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT && notificationChannel.getSound() != null;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	@NonNull
	@Override
	public List<String> getDisabledNotificationChannels() {
		List<String> ret = new ArrayList<>();
		// Lists each failing channel as "id|name". Below API 26 the list is always empty. When app
		// notifications are off, every channel is listed, because isNotificationChannelEnabled
		// returns false for all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
				for (int i = 0; i < AppUtils.getCollectionUtils().getSize(notificationChannels); i++) {
					NotificationChannel notificationChannel = AppUtils.getCollectionUtils().getItem(notificationChannels, i);
					// Each check repeats the app-level areNotificationsEnabled call before it
					// looks at the channel.
					if (notificationChannel != null && !this.isNotificationChannelEnabled(notificationChannel.getId())) {
						ret.add(String.format("%s|%s", notificationChannel.getId(), notificationChannel.getName()));
					}
				}
			}
		}
		return ret;
	}
}
