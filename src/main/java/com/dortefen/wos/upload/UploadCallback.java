/*
 * Result and progress are annotated for the UI thread, while isCancelled is annotated for calls
 * from a worker thread.
 */
package com.dortefen.wos.upload;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.dortefen.wos.result.UploadResult;

/**
 * upload回调接口
 */
public interface UploadCallback {

    @UiThread
    void onResult(@NonNull UploadResult result);

    @UiThread
    void onProgress(String filePath, long currentSize,long totalSize, float percent);

    @WorkerThread
    boolean isCancelled();
}
