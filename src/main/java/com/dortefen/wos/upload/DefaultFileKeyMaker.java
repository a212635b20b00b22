/*
 * Upload keys are "m_" plus the file's MD5, a dot and the extension, so MD5 abc with extension mp4
 * gives m_abc.mp4. URL hashes are the MD5 string of the URL.
 */
package com.dortefen.wos.upload;

import android.support.annotation.NonNull;

import com.dortefen.upload.util.FileUtils;

public class DefaultFileKeyMaker implements FileKeyMaker {

    @Override
    public String buildKey(@NonNull FileInfo fileInfo) {
        // An empty extension leaves a trailing dot, as in m_abc.
        return "m_" + fileInfo.getMd5() + "." + fileInfo.getExtension();
    }

    @Override
    public String buildHash(String url) {
        return FileUtils.md5String(url);
    }
}
