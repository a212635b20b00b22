/*
 * Receives progress of a request body.
 */
package com.ralsavex.module.filetransfer.upload;

public interface ProgressCallback {
    /**
     * written bytes of this request body out of total, after each buffer.
     */
    void onProgress(long written, long total);
}
