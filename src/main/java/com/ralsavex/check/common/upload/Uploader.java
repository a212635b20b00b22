/*
 * Starts a single upload from whichever thread calls run, then translates the uploader's result
 * and progress callbacks into the events of UploadCallback. Without a callback nothing happens at
 * all, and a missing file fails at once. Success needs both a zero result code and a non-empty
 * url.
 */
package com.ralsavex.check.common.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.upload.FileUploader;
import com.dortefen.wos.result.UploadResult;
import com.dortefen.wos.upload.UploadConfig;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.net.HttpClientProvider;

import java.io.File;

/**
 * Uploads one file to the file store (WOS) when run, telling the callback of the start, the
 * progress (percent), and the stored file (its url) or the failure.
 */
public class Uploader implements Runnable {

    /**
     * Order for one run: onStart, then any number of onProgress calls, then onSuccess or
     * onFailure. A missing file skips straight to onFailure without onStart.
     */
    public interface UploadCallback {
        void onStart();

        /** The stored file; its url is in getUrl(). */
        void onSuccess(UploadResult result);

        void onFailure();

        /** @param progress percent, 0 to 100 */
        void onProgress(int progress);
    }

    private final File file;
    private final UploadCallback callback;

    /**
     * @param tag not used
     */
    public Uploader(File file, UploadCallback callback, Object tag) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With no callback there is nobody to tell, so run returns before even looking at the
        // file.
        if (callback == null) {
            return;
        }
        if (file == null || !file.exists()) {
            callback.onFailure();
            return;
        }
        callback.onStart();
        // The config sends with the shared HTTP client and AppUtil's cookie map as headers, and it
        // allows mobile data as well as wifi.
        FileUploader.upload(file.getAbsolutePath(), UploadConfig.newBuilder(AppUtil.getContext())
                .setCallback(new com.dortefen.wos.upload.UploadCallback() {
                    @Override
                    public void onResult(@NonNull UploadResult result) {
                        // A zero code with an empty url still counts as failure, since onSuccess
                        // promises a url.
                        if (result.getCode() == 0 && !TextUtils.isEmpty(result.getUrl())) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onProgress(String filePath, long currentSize, long totalSize, float percent) {
                        // Example: percent 0.456 becomes (int) 45.6 = 45. The cast truncates, so
                        // 100 appears only when percent reaches exactly 1.0.
                        callback.onProgress((int) (percent * 100));
                    }

                    @Override
                    public boolean isCancelled() {
                        // Always false, so an upload started here is never cancelled through this
                        // config.
                        return false;
                    }
                })
                .setClient(HttpClientProvider.getClient())
                .setHeaders(AppUtil.buildCookieMap(null))
                .setWifiOnly(false)
                .build());
    }
}
