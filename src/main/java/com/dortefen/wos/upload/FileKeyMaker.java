/*
 * Two strategies: buildKey names an uploaded file, and buildHash turns a download URL into its
 * cache key.
 */
package com.dortefen.wos.upload;

/**
 * key和url生成器
 */

public interface FileKeyMaker {
    String buildKey(FileInfo fileInfo);

    String buildHash(String url);
}
