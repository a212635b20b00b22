package com.dortefen.upload2;

/**
 * Receives the cumulative bytes written and the total size during a streamed upload.
 */
interface ProgressListener {
    /**
     * 上传回调
     *
     * @param bytesWritten 已上传数据大小
     * @param totalSize    总数据大小
     */
    void onProgress(long bytesWritten, long totalSize);
}
