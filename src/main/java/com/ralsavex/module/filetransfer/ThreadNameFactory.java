package com.ralsavex.module.filetransfer;

import android.support.annotation.Nullable;

/**
 * 根据url确定任务名称
 */
public interface ThreadNameFactory {
    /**
     * Builds a task name from the url. userIdentifier may be null, as FileTransferContext.download
     * passes it.
     */
    String resolveName(String url, @Nullable String userIdentifier);
}
