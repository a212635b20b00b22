/*
 * Called by a chunk upload after it has sent more bytes.
 */
package com.ralsavex.module.filetransfer.upload;

/**
 * Tells the whole upload that one of its chunks made progress.
 */
public interface ChunkProgressListener {
    void onChunkProgress();
}
