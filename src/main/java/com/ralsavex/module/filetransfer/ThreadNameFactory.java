package com.ralsavex.module.filetransfer;

import android.support.annotation.Nullable;

/**
 * 根据url确定任务名称
 */
public interface ThreadNameFactory {
    /**
     * Builds a task name from the url. chunkIndex is null for a whole transfer, as
     * FileTransferContext.download passes it; the chunk tasks pass their index.
     */
    String resolveName(String url, @Nullable String chunkIndex);
}
