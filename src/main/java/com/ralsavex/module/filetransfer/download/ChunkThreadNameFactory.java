package com.ralsavex.module.filetransfer.download;

import android.support.annotation.Nullable;

import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.ThreadNameFactory;

/**
 * The name hashes both id and chunkIndex, so equal (id, chunkIndex) pairs always give equal names.
 */
public class ChunkThreadNameFactory implements ThreadNameFactory {

    @Override
    public String resolveName(String id, @Nullable String chunkIndex) {
        return FileUtils.md5(String.format("ChunkThread-%s-%s", id, chunkIndex));
    }
}
