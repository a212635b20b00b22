/*
 * Carries one transfer event from a task to the code that notifies listeners. mType tells which
 * kind of task produced it, and only the model and listener list for that kind are filled.
 * ChunkDownloadTask, for example, sets TYPE_CHUNK_DOWNLOAD, its listeners and its
 * ChunkDownloadModel, and sends the object as a handler message.
 */
package com.ralsavex.module.filetransfer.state;

import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

import java.util.List;

/**
 * Description: 传输任务的状态信息
 */
public class TransferState {

    /**
     * Values that setType() stores and getType() returns.
     */
    public static int TYPE_LAUNCH_DOWNLOAD = 0x01;
    public static int TYPE_CHUNK_DOWNLOAD = 0x02;
    public static int TYPE_LAUNCH_UPLOAD = 0x03;
    public static int TYPE_CHUNK_UPLOAD = 0x04;

    //任务的类型
    private int mType;
    //失败的错误码
    private int mErrorCode;
    //监听器
    private List<DownloadListener> listeners;

    //上传任务的监听器
    private List<ChunkTransferListener> uploadListeners;

    //启动下载的javabean
    private LaunchDownloadModel launchDownloadModel;
    //异常对象
    private Exception exception;
    //文件块javabean
    private ChunkDownloadModel chunkDownloadModel;

    //启动上传的javabean
    private LaunchUploadModel launchUploadModel;
    //文件块上传的javabean
    private ChunkUploadModel chunkUploadModel;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Stays 0 unless setErrorCode() is called.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Listeners for download events; upload listeners are kept apart in uploadListeners.
     */
    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public void setListeners(List<DownloadListener> listeners) {
        this.listeners = listeners;
    }

    public List<ChunkTransferListener> getUploadListeners() {
        return uploadListeners;
    }

    public void setUploadListeners(List<ChunkTransferListener> uploadListeners) {
        this.uploadListeners = uploadListeners;
    }

    public LaunchDownloadModel getLaunchDownloadModel() {
        return launchDownloadModel;
    }

    public void setLaunchDownloadModel(LaunchDownloadModel launchDownloadModel) {
        this.launchDownloadModel = launchDownloadModel;
    }

    public ChunkDownloadModel getChunkDownloadModel() {
        return chunkDownloadModel;
    }

    public void setChunkDownloadModel(ChunkDownloadModel chunkDownloadModel) {
        this.chunkDownloadModel = chunkDownloadModel;
    }

    public LaunchUploadModel getLaunchUploadModel() {
        return launchUploadModel;
    }

    public void setLaunchUploadModel(LaunchUploadModel launchUploadModel) {
        this.launchUploadModel = launchUploadModel;
    }

    public ChunkUploadModel getChunkUploadModel() {
        return chunkUploadModel;
    }

    public void setChunkUploadModel(ChunkUploadModel chunkUploadModel) {
        this.chunkUploadModel = chunkUploadModel;
    }

    /**
     * Null unless setException() was called.
     */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
