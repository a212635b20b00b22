/*
 * File helpers: quiet closing, deleting files or whole directory trees while totalling the bytes
 * actually freed, downloading a URL into the cache directory, and formatting byte counts for
 * display. The delete methods measure each file before and after removing it, so a partial failure
 * lowers the total instead of throwing. downloadToCache takes its destination from buildCachePath
 * and writes to a temporary file with a "~" suffix before renaming it into place. formatFileSize
 * goes through formatSize, which uses formatDecimal to print sizes in binary units.
 */
package com.ralsavex.check.common.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.util.device.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.util.Locale;
import java.util.zip.CRC32;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public final class FileUtil {
    private static String mTag = "FileUtil";

    /**
     * 关闭io流资源
     *
     * @param c
     */
    public static void closeQuietly(Closeable c) {
        // A null argument is ignored, and errors from close are logged rather than thrown.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static boolean deleteFile(File file) {
        LegoLog.debug(mTag, "deleteFile.file = " + file);
        if (file != null) {
            try {
                // Directories and missing paths return false without deleting anything. An
                // exception is printed and also gives false.
                if (file.isFile() && file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 删除文件或文件夹，返回释放的存储空间的大小。
     */
    public static double deleteAndMeasure(String path) {
        if (StringUtils.isNullOrEmptyLiteral(path)) {
            return 0;
        }
        double size;
        File fileOrDir = new File(path);
        if (!fileOrDir.exists()) {
            return 0;
        }
        if (fileOrDir.isDirectory()) {
            String[] names = fileOrDir.list();
            // A directory that is empty or cannot be listed is deleted and reported as 0, because
            // directory entries themselves are never measured.
            if (names == null || names.length == 0) {
                fileOrDir.delete();
                return 0;
            } else {
                size = 0;
                for (final String name : names) {
                    final File file = new File(fileOrDir.getAbsolutePath() + File.separator + name);
                    if (file.isDirectory()) {
                        // Each nested directory is handled by recursion and removes itself once it
                        // is empty.
                        size += deleteAndMeasure(file.getAbsolutePath());
                    } else {
                        double sizeBefore = file.length();
                        file.delete();
                        // A file counts only if it is gone. After a failed delete,
                        // sizeBefore - sizeAfter is 0.
                        double sizeAfter = file.exists() ? file.length() : 0;
                        size += sizeBefore - sizeAfter;
                    }
                }
                // The directory is listed again after the loop and deleted only if every child is
                // gone. Otherwise it stays, and the partial size is returned.
                String[] remainingNames = fileOrDir.list();
                if (remainingNames == null || remainingNames.length == 0) {
                    fileOrDir.delete();
                }
                return size;
            }
        } else {
            // A single file: for example, 4096 bytes whose delete succeeds returns 4096, and a
            // failed delete returns 0.
            double sizeBefore = fileOrDir.length();
            fileOrDir.delete();
            double sizeAfter = fileOrDir.exists() ? fileOrDir.length() : 0;
            return sizeBefore - sizeAfter;
        }
    }

    /**
     * 删除文件夹及其下所有文件，返回释放的存储空间的大小。
     *
     * @param file 空文件夹或者含有文件路径
     * @return 缓存文件的大小
     */
    public static long deleteDirAndMeasure(File file) {
        // Counts a file's length only when its delete returns true, instead of checking afterwards
        // whether the file still exists.
        long size = 0;
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                String[] files = file.list();
                int length = AppUtils.getCollectionUtils().getLength(files);
                // An empty directory is deleted straight away. The list call further down then no
                // longer finds it.
                if (length == 0) {
                    file.delete();
                } else {
                    File[] subFiles = file.listFiles();
                    // listFiles can give null if the directory cannot be read, and that is treated
                    // as having no children.
                    final int count = subFiles == null ? 0 : subFiles.length;
                    for (int i = 0; i < count; i++) {
                        if (subFiles[i].isDirectory()) {
                            size += deleteDirAndMeasure(subFiles[i]);
                        } else {
                            final long tempSize = subFiles[i].length();
                            final boolean delete = subFiles[i].delete();
                            if (delete) {
                                size += tempSize;
                            }
                        }
                    }
                }
                // 如果此文件夹不为空 ，则会删除失败 若删除成功，说明应当删除的缓存文件内都是空文件
                String[] tempNames = file.list();
                if (tempNames != null && tempNames.length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // An exception stops the walk, and the bytes counted so far are still returned.
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 从指定的 {@code downloadUrl} 下载文件存放到缓存文件夹下
     *
     * @param downloadUrl
     * @return null or absoluteFilePath
     */
    @Nullable
    public static String downloadToCache(String downloadUrl) {
        // A null or empty URL returns null without any network access.
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        File file = null;
        Response response = null;

        try {
            String tempFilePath = FileUtil.buildCachePath(downloadUrl, null);
            File destFile = new File(tempFilePath);
            // A file of more than 512 bytes already at the cache path is returned without
            // downloading. A smaller one is downloaded again and replaced.
            if (destFile.exists() && destFile.isFile() && destFile.length() > 512) {
                return destFile.getAbsolutePath();
            }

            // 创建临时文件
            file = new File(destFile.getAbsolutePath() + "~");
            Request request = new Request.Builder().url(downloadUrl).build();
            // execute() blocks until the response arrives, so this method must not be called on
            // the main thread.
            response = HttpClientProvider.getClient().newCall(request).execute();
            // A response that is not successful returns null. The finally block still closes it.
            if (!response.isSuccessful()) {
                return null;
            }
            BufferedSink buffer = Okio.buffer(Okio.sink(file));
            buffer.writeAll(response.body().source());
            buffer.close();
            //修改文件名
            if (destFile.exists()) {
                // Any old file at the destination is removed before the rename so the downloaded
                // file can take its name.
                deleteFile(destFile);
            }
            boolean rename = file.renameTo(destFile);
            file = destFile;
            Logger.i("rename " + file + " " + rename);
        } catch (Throwable e) {
            // On any failure the temporary file is deleted and null is returned.
            deleteFile(file);
            file = null;
            e.printStackTrace();
        } finally {
            // The response is closed whether the download succeeded or failed. Close errors are
            // ignored.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                }
            }
        }
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * A null URL gives "". An empty fileName is replaced by the URL's CRC32 value plus ".temp", so
     * a checksum of 123456789 gives "123456789.temp" in the app cache directory.
     */
    public static String buildCachePath(String url, String fileName) {
        if (url == null) {
            return "";
        }
        if (TextUtils.isEmpty(fileName)) {
            CRC32 crc32 = new CRC32();
            crc32.update(url.getBytes());
            fileName = crc32.getValue() + ".temp";
        }
        return AppUtils.getAppProvider().getCacheDirPath() + File.separator + fileName;
    }

    /**
     * 判断文件是否被创建
     *
     * @param path
     * @return
     */
    public static boolean isExistingFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A directory at the path gives false.
        if (file.isFile() && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Prints one decimal place, and returns "0 B" when no file exists at the path.
     */
    public static String formatFileSize(String path) {
        if (isExistingFile(path)) {
            return formatSize(new File(path).length(), 1);
        } else {
            return "0 B";
        }
    }

    public static String getImageBaseUrl() {
        return "https://pic1.cdn.example/images/";
    }

    /**
     * Each upper bound is inclusive. Exactly 1048576 bytes prints "1024.0 K" rather than "1.0 M",
     * and 1536 bytes with scale 1 prints "1.5 K".
     */
    public static String formatSize(long size, int scale) {
        StringBuilder builder = new StringBuilder();
        if (size < 1024) {
            builder.append(formatDecimal(size, 1, scale));
            builder.append(" B");
        } else if (size <= 1048576) { // 1024*1024
            builder.append(formatDecimal(size, 1024, scale));
            builder.append(" K");
        } else if (size <= 1073741824) { // 1024*1024*1024
            builder.append(formatDecimal(size, 1048576, scale));
            builder.append(" M");
        } else {
            builder.append(formatDecimal(size, 1073741824, scale));
            builder.append(" G");
        }
        return builder.toString();
    }

    public static String formatDecimal(long value, int unit, int scale) {
        // Divides as double, and scale sets the number of decimals. For example, 1536, 1024 and 2
        // give "1.50", written with the default locale's decimal separator.
        double result = (double) value * 1f / (double) unit;
        return String.format(Locale.getDefault(), "%." + scale + "f", result);
    }

}
