/*
 * Uploads one image at a time on a pool thread and reports its progress and outcome through a
 * TaskListener. run either reports a web-URL image as done, or streams the local file as the raw
 * body of a POST to the image's upload URL, reporting progress in 5 percent steps. On success, the
 * response text becomes part of the remote URL. Any exception, non-200 status or empty response
 * goes through retry, which calls upload again until three attempts are used and then reports
 * failure. After an image finishes, the manager resets this same object with the next image and
 * resubmits it to the pool.
 */
package com.ralsavex.check.bussiness.setting.upload;

import android.os.Process;
import android.text.TextUtils;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.check.support.ui.image.ImageConfigHolder;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.util.device.AppUtils;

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

import okhttp3.OkUrlFactory;

/**
 * Extends Thread, but here it is only submitted to an ExecutorService as a Runnable, so run
 * executes on a pool thread.
 */
public class UploadTask extends Thread {
    private UploadImage image;
    private File localFile;
    private TaskListener listener;
    private int maxRetries = 3;
    /**
     * Failed attempts for the current image; reset zeroes it.
     */
    private int retryCount;

    public UploadTask(UploadImage image, TaskListener listener) {
        this.image = image;
        this.listener = listener;
    }

    /**
     * The manager reuses this object for the next queued image, so the retry count and file are
     * cleared per image.
     */
    public void reset(UploadImage image) {
        this.image = image;
        retryCount = 0;
        localFile = null;
    }

    /**
     * With a null executor nothing runs, and the listener gets no callback.
     */
    public void execute(ExecutorService executor) {
        if (executor != null) {
            executor.execute(this);
        }
    }

    /*
        1.判断是否中断
        2.回调开始上传
        3.判断图片是否已是网络地址
     */

    @Override
    public void run() {
        // An interrupted pool thread skips the image without any listener call.
        if (Thread.currentThread().isInterrupted()) { return; }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // onStart fires even for a null image, just before that image is reported as failed.
        listener.onStart(image);
        if (image == null) {
            listener.onFailed(this, image);
            return;
        }
        // The web check uses path, while the file that is read comes from localPath.
        if (!AppUtils.getUrlHelper().isWebUrl(image.getPath())) {
            localFile = new File(image.getLocalPath());
            if (localFile == null || !localFile.exists()) {
                listener.onFailed(this, image);
                return;
            }
            upload();
        } else {
            // An image that is already remote gets full progress and success without any network
            // call.
            listener.onProgress(1f, this, image);
            listener.onSuccess(this, image);
        }
    }


    private void upload() {
        if (Thread.currentThread().isInterrupted()) { return; }
        if (localFile == null) {
            retry();
        }

        HttpURLConnection conn = null;
        BufferedOutputStream out = null;
        InputStream in = null;
        BufferedReader br = null;

        try {
            if (Logger.isDebug()) {
                Logger.d("图片上传的路径 ---> %s 文件大小--> %s", image.getPath(), FileUtil.formatFileSize(image.getPath()));
            }
            URL url = new URL(image.getUploadUrl());

            // Opens the connection through OkHttp's URL factory on the shared client.
            conn = new OkUrlFactory(HttpClientProvider.getClient()).open(url);

            configureRequest(conn, getUploadDir());

            // Fixed-length mode streams the body with the file length as Content-Length instead of
            // buffering it; the length is cast to int.
            conn.setFixedLengthStreamingMode((int) localFile.length());

            out = new BufferedOutputStream(conn.getOutputStream());
            in = new FileInputStream(localFile);

            byte[] bufferOut = new byte[256];
            int bytesRead;
            int progress = 0;
            float bytesReadTotal = 0;
            // Reads in 256-byte chunks; an interrupt stops the loop early.
            while ((bytesRead = in.read(bufferOut, 0, 256)) > 0 && !Thread.currentThread().isInterrupted()) {
                out.flush();
                out.write(bufferOut, 0, bytesRead);
                bytesReadTotal = bytesReadTotal + bytesRead;
                float p = 100.0f * (bytesReadTotal / localFile.length());
                // Reports each time the next 5 percent step is passed, or at the end. For a
                // 1000-byte file, every 256-byte chunk reports (25.6%, 51.2%, 76.8%, then 100%).
                // For a 100000-byte file, the first chunk (0.256%) reports, then roughly every 5%.
                if (p > progress * 5 || bytesReadTotal / localFile.length() == 1) {// 当前进度超过前一次 5%
                    image.setProgress(bytesReadTotal / localFile.length());
                    listener.onProgress(bytesReadTotal / localFile.length(), this, image);
                    progress++;
                }
            }
            out.flush();
            out.close();
            in.close();

            // An upload interrupted here ends with no success or failure callback.
            if (Thread.currentThread().isInterrupted()) {
                conn.disconnect();
                return;
            }
            // A non-200 response is reported to the image pipeline's request listener before
            // retrying.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                String uploadUrl = image.getUploadUrl();
                RequestListener requestListener = ImageConfigHolder.getInstance().getRequestListener();
                if (null != requestListener && !TextUtils.isEmpty(uploadUrl)) {
                    requestListener.onRequestFailure(ImageRequest.fromUri(uploadUrl), null, null, false);
                }
                retry();
                return;
            }
            StringBuilder responseBuffer = new StringBuilder();
            InputStream input = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(input));
            int d;
            // The response is read one char at a time; the whole body becomes the image name.
            while ((d = br.read()) != -1) {
                responseBuffer.append((char) d);
            }
            // An empty body counts as a failure and is retried.
            if (AppUtils.getToolUtils().isEmpty(responseBuffer.toString(), false)) {// 服务器返回判定,失败需要重试
                conn.disconnect();
                br.close();
                input.close();
                retry();
                return;
            }
            Logger.v("图片上传成功 --->  %s", "https://pic.cdn.example/images/" + responseBuffer.toString());
            conn.disconnect();
            br.close();
            input.close();
            // The remote URL is a fixed prefix followed by the response body.
            image.setRemoteUrl("https://pic.cdn.example/images/" + responseBuffer.toString());
            // onSuccess reaches runNextOrFinish, which may reset this task with the next image and
            // resubmit it before this call returns.
            listener.onSuccess(this, image);
            LegoUtil.trackWithParams("ZZWebImageMonitor", "UploadSuccess");
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            String uploadUrl = image.getUploadUrl();
            RequestListener requestListener = ImageConfigHolder.getInstance().getRequestListener();
            if (null != requestListener && !TextUtils.isEmpty(uploadUrl)) {
                requestListener.onRequestFailure(ImageRequest.fromUri(uploadUrl), null, null, false);
            }
            retry();
        } finally {
            // Runs only after any nested retry has returned, so this attempt's streams stay open
            // through the later attempts.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }

    /**
     * Recursive: each failure increments the count and calls upload again. Failures 1 and 2 start
     * new attempts and the third calls onFailed, giving three attempts in all.
     */
    private void retry() {
        retryCount++;
        if (retryCount < maxRetries) {
            this.upload();
        } else {
            listener.onFailed(this, image);// 上传失败，不在重试
        }
    }

    /**
     * Sets 90-second connect and read timeouts and builds a fresh random boundary for each
     * request; the other Pic-* headers are fixed values.
     */
    private static void configureRequest(HttpURLConnection connection, String uploadDir) throws ProtocolException {
        connection.setReadTimeout(90 * 1000);
        connection.setConnectTimeout(90 * 1000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Pic-Flash", "1");
        connection.setRequestProperty("Charset", "utf-8");
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + UUID.randomUUID().toString());
        connection.setRequestProperty("Pic-Path", uploadDir);
        connection.setRequestProperty("Pic-Size", "0*0");
        connection.setRequestProperty("Pic-Bulk", "0");
        connection.setRequestProperty("Pic-dpi", "0");
        connection.setRequestProperty("Pic-Cut", "0*0*0*0");
        connection.setRequestProperty("Pic-IsAddWaterPic", "false");
        connection.setRequestProperty("File-Extensions", "jpg");
    }

    /**
     * Sent as the Pic-Path header.
     */
    public String getUploadDir() {
        return "/zhuanzh/";
    }

    /**
     * Called on the pool thread that runs the task.
     */
    interface TaskListener {
        void onProgress(float progress, UploadTask task, UploadImage image);
        void onFailed(UploadTask task, UploadImage image);
        void onSuccess(UploadTask task, UploadImage image);
        void onStart(UploadImage image);
    }
}
