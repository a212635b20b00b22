/*
 * Maps a file size in bytes to a chunk count.
 */
package com.ralsavex.module.filetransfer;

/**
 * 以分片数作为分类标志
 */
public interface FileSizeClassifier {
    int chunkCountFor(long fileSize);
}
