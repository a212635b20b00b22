/*
 * Downloads a URL into the app cache directory under a name derived from the URL and returns the
 * local path, or reuses an existing file larger than 512 bytes without fetching. The body is
 * streamed into a sibling file ending in "~". That file is renamed onto the target only after the
 * write completes, so an interrupted download never sits at the final path. buildCachePath
 * supplies the name, and deleteFile removes the stale target and the temporary file.
 */
package com.ralsavex.check.support.share.internal;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public final class ShareFileDownloader {
	@Nullable
	public static String downloadToCache(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = null;
		File tempFile = null;
		Response response = null;
		try {
			file = new File(buildCachePath(url, null));
			// A cached file of 512 bytes or less is treated as unusable and downloaded again.
			if (file.exists() && file.isFile() && file.length() > 512) {
				return file.getAbsolutePath();
			}
			tempFile = new File(file.getAbsolutePath() + "~");
			Request request = new Request.Builder().url(url).build();
			response = HttpClientProvider.getClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			Sink sink = Okio.sink(tempFile);
			BufferedSink bufferedSink = Okio.buffer(sink);
			bufferedSink.writeAll(response.body().source());
			bufferedSink.close();
			// The old file is removed first because File.renameTo can fail when the destination
			// already exists.
			if (file.exists()) {
				deleteFile(file);
			}
			boolean isRenameSuc = tempFile.renameTo(file);
			Logger.i("rename " + file + " " + isRenameSuc);
		} catch (Throwable e) {
			deleteFile(tempFile);
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (null != response) {
					response.close();
				}
			} catch (Exception ignore) {
			}
		}

		return null == file ? null : file.getAbsolutePath();
	}

	public static String buildCachePath(String url, String path) {
		if (url == null) {
			return "";
		}
		if (TextUtils.isEmpty(path)) {
			// With no explicit path, the name is the unsigned CRC32 of the URL's default-charset
			// bytes plus ".temp", so the same URL always maps to the same file and a later call
			// finds it.
			CRC32 crc32 = new CRC32();
			crc32.update(url.getBytes());
			path = crc32.getValue() + ".temp";
		}
		return AppUtils.getAppProvider().getCacheDirPath() + File.separator + path;
	}

	public static boolean deleteFile(File file) {
		try {
			if (null != file && file.isFile() && file.exists()) {
				return file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
