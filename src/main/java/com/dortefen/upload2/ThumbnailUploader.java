/*
 * Uploads a JPEG thumbnail to an image CDN and returns its path in an `UploadResult`, using a
 * properties file `.thumbdata` under `cacheDir` as a key-to-path cache. `fetchThumbnail` sets up
 * `cacheFile`, then `readCache` and `saveCache` both depend on that shared field. A cache hit
 * returns without a network call, and a successful upload with a non-empty key stores the returned
 * path.
 */
package com.dortefen.upload2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.upload.Logger;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.wos.result.UploadResult;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Okio;

public class ThumbnailUploader {
    /**
     * Shared between `fetchThumbnail`, `readCache` and `saveCache`; when null, reading returns
     * null and saving does nothing.
     */
    private File cacheFile;

    @NonNull
    public UploadResult fetchThumbnail(OkHttpClient client, @NonNull File thumb, File cacheDir,
                                       String key) {
        // An unusable thumbnail fails at once with -1001, before any cache or network work.
        if (!thumb.exists() || thumb.isDirectory() || !thumb.canRead()) {
            return new UploadResult(-1001, "thumb file not exists or is dir or can't read", null);
        }

        //缓存
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                boolean mkdirs = cacheDir.mkdirs();
                Logger.logDebug("mkdirs " + cacheDir + " " + mkdirs);
            }

            if (cacheDir.exists()) {
                // The whole cache is one hidden properties file per cache directory.
                cacheFile = new File(cacheDir, ".thumbdata");
                if (!cacheFile.exists()) {
                    try {
                        boolean newFile = cacheFile.createNewFile();
                        Logger.logDebug("create new file " + cacheFile.toString() + " " + newFile);
                    } catch (Exception e) {
                        // If the file cannot be created, caching is turned off for this call, so
                        // the upload still goes ahead.
                        cacheFile = null;
                        Logger.logError(e);
                    }
                }
            }
        }

        // Null only when there is no cache file; a load error still returns a possibly empty
        // `Properties`.
        Properties properties = readCache();

        String thumbCache = null;
        // An empty key disables lookup, and `saveCache` also skips empty keys, so keyless calls
        // always upload.
        if (properties != null && !TextUtils.isEmpty(key)) {
            if (properties.containsKey(key)) {
                thumbCache = properties.getProperty(key);
            }
        }

        //缓存命中
        if (!TextUtils.isEmpty(thumbCache)) {
            Logger.logDebug("cache thumb =" + thumbCache);
            // A hit returns code 0 with only the thumb set; a stored empty value counts as a miss.
            UploadResult result = new UploadResult(0);
            result.setThumb(thumbCache);
            return result;
        }

        //upload thumb to cdn
        String err = null;
        String thumb_path = null;
        RequestBody thumbBody = RequestBody.create(
                MediaType.parse("image/jpeg"), thumb);

        // Every upload uses these fixed CDN headers and URL, and the request body is the raw file,
        // not a multipart form.
        Request thumbnailsRequest = new Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Pic-Flash", "1")
                .header("Pic-Path", "/exampleapp/")
                .header("Pic-Size", "0*0")       //图像宽高尺寸
                .header("Pic-Bulk", "0")
                .header("Pic-dpi", "0")          //图像分辨率
                .header("Pic-Cut", "0*0*0*0")    // 图片裁剪
                .header("Pic-IsAddWaterPic", "true")
                .header("File-Extensions", "jpg")
                .url("https://upload.imagecdn.example/")
                .post(thumbBody)
                .build();

        Response response = null;
        try {
            response = client.newCall(thumbnailsRequest).execute();
            if (response.isSuccessful()) {

                // The whole response body, read as UTF-8, is taken as the thumbnail path.
                thumb_path = Okio.buffer(response.body().source()).readUtf8();
                Logger.logDebug("response thumb =" + thumb_path);

                if (!TextUtils.isEmpty(thumb_path)) {
                    saveCache(properties, key, thumb_path);
                } else {
                    // A successful status with an empty body is reported as an error.
                    err = "response = " + thumb_path;
                    thumb_path = null;
                }
            } else {
                // Non-2xx statuses record the code, for example "response code 500", as the error
                // text.
                err = "response code " + response.code();
                Logger.logError(new Exception(err));
            }
        } catch (Exception e) {
            Logger.logError(e);
            err = e.toString();
        } finally {
            // Runs on every path, including exceptions, so the response is released before the
            // result is built.
            FileUtils.closeQuietly(response);
        }

        Logger.logDebug("thumbnails = " + thumb_path);
        UploadResult ret;
        // An empty path yields -1002 with the reason gathered above, such as "thumb response code
        // 500".
        if (TextUtils.isEmpty(thumb_path)) {
            ret = new UploadResult(-1002, "thumb " + err, null);
        } else {
            ret = new UploadResult(0);
            ret.setThumb(thumb_path);
        }
        return ret;
    }

    /**
     * Loads the entire cache file on each call; nothing is kept in memory between calls.
     */
    private Properties readCache() {
        if (cacheFile == null) {
            return null;
        }
        Properties properties = null;
        FileReader fileReader = null;
        try {
            properties = new Properties();
            fileReader = new FileReader(cacheFile);
            properties.load(fileReader);
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            FileUtils.closeQuietly(fileReader);
        }
        return properties;
    }

    /**
     * Rewrites the whole file with every entry in `properties` plus the new one, so entries loaded
     * by `readCache` are preserved.
     */
    private void saveCache(@Nullable Properties properties, @Nullable String key,
                           @Nullable String value) {
        if (cacheFile == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        Logger.logDebug("save thumb key = [" + key + "], value = [" + value + "]");

        FileWriter fileWriter = null;
        try {
            if (properties == null) {
                properties = new Properties();
            }
            properties.setProperty(key, value);
            fileWriter = new FileWriter(cacheFile);
            properties.store(fileWriter, null);
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            FileUtils.closeQuietly(fileWriter);
        }
    }
}
