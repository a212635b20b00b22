package com.ralsavex.module.filetransfer.state;

import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;

/**
 * Description: 下载监听
 */
public abstract class DownloadListener {

    ///////////////////////////////////////////////////////////////////////////
    // 下载启动任务相关的回调
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 文件下载进度回调 (state 5, posted by DownloadTask.updateProgress)
     * @param model 启动下载任务javabean
     */
    public void onDownloadProgress(LaunchDownloadModel model) {}

    /**
     * 开启下载后错误的回调
     * @param model 启动下载任务javabean
     * @param e 错误堆栈
     * @param errorCode 错误码
     */
    public void onDownloadError(LaunchDownloadModel model, Exception e, int errorCode) {}

    /**
     * 文件块下载回调
     * @param model 文件块下载任务javabean
     */
    public void onChunkStart(ChunkDownloadModel model) {}

    /**
     * 文件下载完成回调 (state 7, posted once every chunk has finished)
     * @param model 启动下载任务javabean
     */
    public void onDownloadComplete(LaunchDownloadModel model) {}

    /**
     * 文件块下载完成回调
     * @param model 文件块下载任务javabean
     */
    public void onChunkComplete(ChunkDownloadModel model) {}

    /**
     * 文件已下载完成，不需要再次下载 (state 8: the stored file is there and its md5 matches)
     * @param model 启动下载任务javabean
     */
    public void onDownloadAlreadyComplete(LaunchDownloadModel model) {}

    /**
     * 新建下载任务回调 (state 0, posted when a task without a stored record is built)
     * @param model 启动下载任务javabean
     */
    public void onDownloadCreated(LaunchDownloadModel model) {}

    /**
     * Every callback here has an empty body, so a subclass overrides only the events it cares
     * about. These four also receive the launch-task model rather than a chunk model.
     */
    public void onDownloadStart(LaunchDownloadModel model) {}

    public void onDownloadStop(LaunchDownloadModel model) {}

    public void onDownloadCancel(LaunchDownloadModel model) {}

    public void onDownloadRetry(LaunchDownloadModel model) {}

}
