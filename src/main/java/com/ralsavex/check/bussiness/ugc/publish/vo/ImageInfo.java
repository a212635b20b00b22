/*
 * Tracks one image through upload: its local path, the remote path it gets, progress percent and a
 * state that starts at UPLOAD_STATE_INIT. The state is a plain int, so any value can be set;
 * isUploadCompleted and isUploadError each compare it with exactly one constant.
 */
package com.ralsavex.check.bussiness.ugc.publish.vo;

import android.support.annotation.Keep;

/**
 * 图片信息及该图片上传状态
 */
@Keep
public class ImageInfo {
    /**
     * 初始状态
     */
    public static final int UPLOAD_STATE_INIT = 111;
    /**
     * 上传中
     */
    public static final int UPLOAD_STATE_UPLOADING = 222;
    /**
     * 上传成功
     */
    public static final int UPLOAD_STATE_SUCCESS = 333;
    /**
     * 上传失败
     */
    public static final int UPLOAD_STATE_ERROR = 444;
    /**
     * 本地图片路径
     */
    private String localPath;
    /**
     * 远程图片路径
     */
    private String remotePath;
    /**
     * 上传的百分比
     */
    private double percent;
    /**
     * 上传状态（{@link #UPLOAD_STATE_INIT} || {@link #UPLOAD_STATE_UPLOADING} || {@link #UPLOAD_STATE_SUCCESS} || {@link #UPLOAD_STATE_ERROR}）
     */
    private int uploadState = UPLOAD_STATE_INIT;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * No check is made here that the value is one of the four UPLOAD_STATE constants.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * True only for UPLOAD_STATE_SUCCESS; INIT and UPLOADING return false from both this and
     * isUploadError.
     */
    public boolean isUploadCompleted() {
        return uploadState == UPLOAD_STATE_SUCCESS;
    }

    public boolean isUploadError() {
        return uploadState == UPLOAD_STATE_ERROR;
    }
}
