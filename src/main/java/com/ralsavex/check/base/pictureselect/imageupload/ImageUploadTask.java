/*
 * Uploads one local image to the entity's server URL on an executor thread and reports start,
 * progress, failure and completion through UploadCallback. run() first short-circuits two cases:
 * paths that are not native pictures, and images whose upload URL is already in the AppInfoStore
 * cache. Otherwise it hashes the file, picks either the original or a compressed copy bounded to
 * 1080 by 1080, computes its pHash and hands off to doUpload(). doUpload() streams the file as a
 * POST body. A non-200 status, an invalid reply or an exception calls retryUpload(), which
 * re-enters doUpload() until retryCount reaches maxRetries. Per-entity state lives in retryCount
 * and imageFile, so reset() must run before the task is reused for another entity.
 */
package com.ralsavex.check.base.pictureselect.imageupload;

import android.graphics.BitmapFactory;
import android.os.Process;
import android.text.TextUtils;

import com.ralsavex.check.base.pictureselect.util.ImageCompressor;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.storagelibrary.appinfo.AppInfoStore;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.util.device.PhashCalculator;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.util.device.AppUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class ImageUploadTask implements Runnable {

    interface UploadCallback {
        void onStart(PublishImageUploadEntity uploadVo);

        void onProgress(float progress, ImageUploadTask task, PublishImageUploadEntity uploadVo);

        void onFailed(ImageUploadTask task, PublishImageUploadEntity uploadVo);

        void onComplete(ImageUploadTask task, PublishImageUploadEntity uploadVo);
    }

    /**
     * With this limit there are three upload attempts in all: failures raise retryCount to 1 and
     * 2, both retried, and then to 3, which reports onFailed.
     */
    private final static int MAX_RETRY_COUNT = 3;
    private PublishImageUploadEntity uploadEntity;
    private UploadCallback callback;
    private int retryCount;
    private int maxRetries = MAX_RETRY_COUNT;

    /**
     * The file actually sent: the original for format-one entities, otherwise a compressed copy
     * that is deleted after a successful upload; it stays null until run() picks it.
     */
    private File imageFile;

    public ImageUploadTask(PublishImageUploadEntity uploadEntity, UploadCallback callback) {
        this.uploadEntity = uploadEntity;
        this.callback = callback;
    }

    /**
     * Clears the per-upload state so the same task object can run for a new entity; the callback
     * is kept.
     */
    public void reset(PublishImageUploadEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
        this.retryCount = 0;
        imageFile = null;
    }

    /**
     * Stores the uploaded URL under a key derived from the local path and the image size, with the
     * file hash and pHash in the two reserve columns that restoreFromCache() reads back.
     */
    private void saveToCache(String uploadUrl) {
        AppInfoStore.getInstance().insertAppInfo(buildCacheKey(uploadEntity.getLocalImagePath()), uploadUrl, uploadEntity.getMd5(), uploadEntity.getImagePHash(), null, null);
    }

    /**
     * Returns true whenever a cache row exists, even if its URL is empty, and overwrites the
     * entity's hash and pHash from it; run() separately requires a non-empty URL before skipping
     * the upload.
     */
    private boolean restoreFromCache() {
        AppInfoEntry appInfo = AppInfoStore.getInstance().queryAppInfo(buildCacheKey(uploadEntity.getLocalImagePath()));
        if (appInfo != null) {
            // value: uploaded url, reserve1: file hash, reserve2: pHash
            uploadEntity.setUploadUrl(appInfo.getValue());
            uploadEntity.setMd5(appInfo.getReserve1());
            uploadEntity.setImagePHash(appInfo.getReserve2());
        }
        return appInfo != null;
    }

    /**
     * Reads only the image bounds, so no pixels are decoded; width, height and the path hash are
     * multiplied in int arithmetic and then widened to long. A file at the same path with
     * different dimensions therefore yields a different cache key.
     */
    private long computeFileSignature(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        return options.outWidth * options.outHeight * fileName.hashCode();
    }

    private String buildCacheKey(String fileName) {
        return "save_file_key_" + fileName + computeFileSignature(fileName);
    }

    /**
     * A null executor is ignored, so the task never runs and no callback fires.
     */
    public void submit(ExecutorService executors) {
        if (executors == null) {
            return;
        }
        executors.execute(this);
    }

    @Override
    public void run() {
        // An already-interrupted worker returns before onStart, so no callback is delivered at
        // all.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Thread.currentThread().setName("imageUploader-thread");
        // onStart fires before the null check, so implementations may receive null.
        callback.onStart(uploadEntity);
        if (uploadEntity == null) {
            callback.onFailed(this, null);
            return;
        }

        // A path that is not a native picture is treated as already uploaded: the path itself
        // becomes the upload URL and progress jumps to 1 with no network call.
        if (!PicturePathUtils.isNativePicturePath(uploadEntity.getLocalImagePath())) {
            uploadEntity.setUploadUrl(uploadEntity.getLocalImagePath());
            uploadEntity.setProgress(1);
            callback.onProgress(1f, this, uploadEntity);
            callback.onComplete(this, uploadEntity);
            return;
        }

        // On a cache hit with a usable URL, report full progress and complete without uploading.
        if (restoreFromCache() && !AppUtils.getToolUtils().isEmpty(uploadEntity.getUploadUrl(), true)) {
            uploadEntity.setProgress(1);
            callback.onProgress(1f, this, uploadEntity);
            callback.onComplete(this, uploadEntity);
            return;
        }
        // A hashing exception leaves the hash null rather than aborting the upload.
        String md5 = computeFileHash(uploadEntity.getLocalImagePath());
        uploadEntity.setMd5(md5);

        if (uploadEntity.isFormatOne()) {
            if (!TextUtils.isEmpty(uploadEntity.getLocalImagePath())) {
                imageFile = new File(uploadEntity.getLocalImagePath());
            }
        }

        // Entities that are not format-one, or format-one entities with an empty path, fall
        // through to compression.
        if (imageFile == null) {
            if (!TextUtils.isEmpty(uploadEntity.getLocalImagePath())) {
                imageFile = ImageCompressor.compressToFile(uploadEntity.getLocalImagePath(), 1080f, 1080f);
            }
        }

        // Covers an empty path, a failed compression and a missing original file.
        if (imageFile == null || !imageFile.exists()) {
            callback.onFailed(this, uploadEntity);
            return;
        }

        long time = System.currentTimeMillis();
        // The pHash is taken from the file being sent, so for compressed entities it describes the
        // compressed copy.
        String phash = new PhashCalculator().computePhash(imageFile.getPath());
        Logger.debug("imagePath = %s,phash = %s,time = %s", uploadEntity.getLocalImagePath(), phash, System.currentTimeMillis() - time);
        uploadEntity.setImagePHash(phash);
        doUpload();
    }

    private String computeFileHash(String filePath) {
        String hash = null;
        try {
            hash = FileUtils.fileMd5(filePath);
        } catch (Exception e) {
        }
        return hash;
    }

    /**
     * Each call is one attempt, and retryUpload() re-enters this method recursively; an interrupt
     * at any check ends the attempt without onFailed or onComplete.
     */
    private void doUpload() {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        if (imageFile == null) {
            retryUpload();
        }

        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        FileInputStream fis = null;
        InputStream is = null;
        BufferedReader bReader = null;
        try {
            URL url = new URL(uploadEntity.getServerUrl());
            conn = new okhttp3.OkUrlFactory(HttpClientProvider.getClient()).open(url);
            configureConnection(conn, "/zhuanzh/");

            // 告知服务器，上传数据大小
            long fileSize = imageFile.length();
            // The body is the raw file bytes with a length fixed up front; the size is cast to int
            // for this call.
            conn.setFixedLengthStreamingMode((int) fileSize);

            bos = new BufferedOutputStream(conn.getOutputStream());

            fis = new FileInputStream(imageFile);

            // 将文件转为数据不断写入输出流
            int len;
            byte[] buff = new byte[256];
            float progress = 0f;
            int progressCount = 0;

            // Progress example for a 1000-byte file read in 256-byte chunks: per is 0.256, 0.512,
            // 0.768 and 1.0. Since 25.6 > 0, 51.2 > 5, 76.8 > 10 and per == 1, every chunk
            // reports, and progressCount rises by one per report. For large files, reports come
            // about every 5%.
            while ((len = fis.read(buff, 0, buff.length)) > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                bos.flush();
                bos.write(buff, 0, len);
                progress += len;
                float per = progress / fileSize;
                if (per * 100 > progressCount * 5 || per == 1) {
                    uploadEntity.setProgress(per);
                    callback.onProgress(per, this, uploadEntity);
                    progressCount++;
                }
            }
            bos.flush();
            bos.close();
            fis.close();

            if (Thread.currentThread().isInterrupted()) {
                conn.disconnect();
                return;
            }

            // Any status other than 200 counts as a failed attempt.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                retryUpload();
            } else {
                is = conn.getInputStream();
                bReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sbu = new StringBuilder();
                int temp;
                // The whole response body is read and used as the uploaded image URL.
                while ((temp = bReader.read()) != -1) {
                    sbu.append((char) temp);
                }
                Logger.info("imageUploader<>path:%s", sbu.toString());
                // Validity only checks the reply's suffix: gif for format-one entities, .jpg
                // otherwise.
                boolean valid = isValidUploadResponse(sbu.toString());
                if (!valid) {
                    conn.disconnect();
                    bReader.close();
                    is.close();
                    retryUpload();
                } else {
                    conn.disconnect();
                    bReader.close();
                    is.close();
                    uploadEntity.setUploadUrl(sbu.toString());
                    // Caching happens before the compressed copy is deleted and before onComplete,
                    // so a later run for the same path can skip the upload.
                    saveToCache(sbu.toString());
                    if (!uploadEntity.isFormatOne()) {
                        AppUtils.getFileUtils().deleteFile(imageFile, null);
                    }
                    callback.onComplete(this, uploadEntity);
                }
            }
        } catch (Exception e) {
            // Any exception, including a malformed server URL or a network error, counts as one
            // failed attempt.
            if (conn != null) {
                conn.disconnect();
            }
            retryUpload();
        } finally {
            // On the normal path these streams may already be closed; closing them here covers the
            // exception path.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private boolean isValidUploadResponse(String uploadResponse) {
        if (AppUtils.getToolUtils().isEmpty(uploadResponse, true)) {
            return false;
        } else {
            if (uploadEntity.isFormatOne()) {
                return uploadResponse.endsWith("gif");
            } else {
                return uploadResponse.endsWith(".jpg");
            }
        }
    }

    /**
     * Counts the failure before deciding; once the count reaches maxRetries, the entity is
     * reported failed.
     */
    private void retryUpload() {
        retryCount++;
        if (retryCount < maxRetries) {
            doUpload();
        } else {
            callback.onFailed(this, uploadEntity);
        }
    }

    /**
     * Sets 90-second timeouts and a fixed set of Pic-* headers whose values, apart from Pic-Path,
     * are constants; the multipart boundary is a fresh random UUID for each request.
     */
    private static void configureConnection(HttpURLConnection conn, String picPath) throws ProtocolException {
        conn.setReadTimeout(90 * 1000);
        conn.setConnectTimeout(90 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Pic-Flash", 1 + "");
        conn.setRequestProperty("Charset", "utf-8");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + UUID.randomUUID().toString());


        conn.setRequestProperty("Pic-Path", picPath);
        conn.setRequestProperty("Pic-Size", 0 + "*" + 0 + "");
        conn.setRequestProperty("Pic-Bulk", 0 + "");
        conn.setRequestProperty("Pic-dpi", 0 + "");
        conn.setRequestProperty("Pic-Cut", 0 + "*" + 0 + "*" + 0 + "*" + 0 + "");
        conn.setRequestProperty("Pic-IsAddWaterPic", false + "");
        conn.setRequestProperty("File-Extensions", "jpg");
    }

}
