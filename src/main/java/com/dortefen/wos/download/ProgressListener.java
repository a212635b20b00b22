package com.dortefen.wos.download;

/**
 * Called after each chunk is written to the cache. bytesRead is the running total, and
 * contentLength is whatever the response body reported.
 */
interface ProgressListener {
    /**
     * 返回下载进度
     * @param bytesRead 已下载字节数
     * @param contentLength 总字节数
     */
    void onBytesRead(long bytesRead, long contentLength);
}
