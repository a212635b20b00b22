/*
 * Static file helpers for the upload code: quiet closing, retried deletion, MD5 and SHA-1 hex
 * digests streamed through Okio, extension lookup, and a lazily chosen video cache directory.
 * getVideoCacheDir fills the shared static cacheDir on its first call. It prefers the external
 * cache when isWritableDir can create or write a probe file there, and otherwise falls back to the
 * internal cache and clears useExternalCache. Later calls reuse that directory. Failures are
 * logged through Logger rather than thrown, so the digest methods signal errors through null
 * results.
 */
package com.dortefen.upload.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.upload.Logger;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Source;

public class FileUtils {

    // 是否使用外置缓存
    public static boolean useExternalCache = true;

    // 缓存文件的目录，缓存目录需要每次都判断是否存在
    private static File cacheDir;

    /**
     * Null is ignored, and any exception from close is logged and swallowed, so this is usable in
     * finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * 删除文件
     */
    public static void deleteWithRetry(File file) {
        // Directories and missing files are skipped, so only regular files are ever deleted.
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        boolean result = false;
        // 删除失败时最多重试三次
        int retry = 0;
        try {
            result = file.delete();
            // Together with the first attempt, retry++ < 3 allows up to four delete calls in total
            // (retry goes 0, 1, 2, then 3 < 3 fails); the loop stops at the first success.
            while (retry++ < 3 && !result) {
                result = file.delete();
            }
            Logger.logDebug(file.getAbsolutePath() + " delete " + result);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * 获取文件的MD5值
     *
     * @return 文件的MD5值，失败时返回null
     */
    @Nullable
    public static String computeFileMd5(File file) {
        // Declared outside the try so the finally block can still close it when opening or reading
        // fails.
        BufferedSource bufferedSource = null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[1024 * 16];
            final Source fileSource = Okio.source(file);
            bufferedSource = Okio.buffer(fileSource);
            // 逐块读取文件并更新摘要
            int len = bufferedSource.read(buffer);
            while (len != -1) {
                messageDigest.update(buffer, 0, len);
                len = bufferedSource.read(buffer);
            }
            bufferedSource.close();
            final byte[] md5Array = messageDigest.digest();
            // The 16-byte MD5 digest becomes a 32-character lowercase hex string.
            return ByteString.of(md5Array).hex();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            closeQuietly(bufferedSource);
        }
        return null;
    }

    /**
     * 计算字符串的MD5
     *
     * @param value 需要MD5的字符串
     * @return MD5字符串
     */
    @Nullable
    public static String md5String(String value) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // depends on it; a null value throws inside the try and yields null.
            final byte[] bytes = value.getBytes();
            messageDigest.update(bytes);
            final byte[] digest = messageDigest.digest();
            return ByteString.of(digest).hex();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    public static File getVideoCacheDir(@NonNull Context context) {
        // On later calls only existence is re-checked, not writability, so the storage choice made
        // on the first call sticks for the process.
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                final boolean success = cacheDir.mkdirs();
                Logger.logDebug("mk dir " + cacheDir + " , state = " + success);
            }
            return cacheDir;
        }
        // getExternalCacheDir can return null when external storage is unavailable, and
        // isWritableDir treats null as not writable.
        cacheDir = context.getExternalCacheDir();
        if (!isWritableDir(cacheDir)) {
            // Records the fallback to internal storage in the public static flag.
            useExternalCache = false;
            cacheDir = context.getCacheDir();
        }
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, "cache_video");
            if (!cacheDir.exists()) {
                final boolean success = cacheDir.mkdirs();
                Logger.logDebug("mkdirs " + cacheDir + " , result = " + success);
            }
        } else {
            cacheDir = null;
        }
        return cacheDir;
    }

    private static boolean isWritableDir(File cache) {
        try {
            // canWrite on the directory is only a quick filter; writability is then confirmed by
            // reusing or creating a hidden .fileignore probe file.
            if (cache != null && cache.canWrite()) {
                final File tmpFile = new File(cache, ".fileignore");
                if (tmpFile.exists()) {
                    return tmpFile.canWrite();
                }
                // createNewFile returns true only if it made the file now, so false here means the
                // probe could not be created.
                return tmpFile.createNewFile();
            }
            return false;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }

    /**
     * 计算sha1和md5，目的就是只读一次文件，减少IO消耗
     */
    @NonNull
    public static String[] computeSha1AndMd5(File file) {
        // Slot 0 holds the SHA-1 hex and slot 1 the MD5 hex. On any failure the slots not yet
        // filled stay null, so callers must check each element even though the array itself is
        // never null.
        String[] result = new String[2];
        BufferedSource bufferedSource = null;
        try {
            final MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
            final MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[1024 * 16];
            final Source fileSource = Okio.source(file);
            bufferedSource = Okio.buffer(fileSource);
            // 逐块读取文件，同时更新两个摘要
            int len = bufferedSource.read(buffer);
            while (len != -1) {
                sha1Digest.update(buffer, 0, len);
                md5Digest.update(buffer, 0, len);
                len = bufferedSource.read(buffer);
            }
            bufferedSource.close();
            final byte[] sha1Array = sha1Digest.digest();
            final byte[] md5Array = md5Digest.digest();
            ByteString byteString = ByteString.of(sha1Array);
            result[0] = byteString.hex();
            byteString = ByteString.of(md5Array);
            result[1] = byteString.hex();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            closeQuietly(bufferedSource);
        }
        return result;
    }

    /**
     * 获取文件后缀名，没有后缀时返回默认值
     *
     * @param path     文件的路径信息
     * @param defValue 默认值
     * @return 文件的后缀名
     */
    @NonNull
    public static String getFileExtension(String path, @NonNull String defValue) {
        if (TextUtils.isEmpty(path)) {
            return defValue;
        }
        // The last dot anywhere in the path counts, even in a directory name: "a.b/c" gives "b/c".
        // "clip.MP4" gives "mp4", and "name." falls back to defValue.
        final int loc = path.lastIndexOf('.');
        if (loc != -1) {
            final String ext = path.substring(loc + 1);
            if (TextUtils.isEmpty(ext)) {
                return defValue;
            } else {
                return ext.toLowerCase();
            }
        }
        return defValue;
    }
}
