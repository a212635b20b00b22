/*
 * Callbacks that DiskCacheDownloader posts on the UI thread: start first, progress by whole
 * percent, then the result.
 */
package com.dortefen.wos.download;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

public interface DownloadListener {

    @UiThread
    void start();

    @UiThread
    void onProgress(String urlHash, long currentSize, long totalSize, float percent);

    @UiThread
    void onResult(@NonNull DownloadResult result);


}
