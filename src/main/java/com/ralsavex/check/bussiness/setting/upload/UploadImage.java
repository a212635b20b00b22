/*
 * Mutable record for one image in an upload batch. The same instance is passed by reference
 * between the manager, the worker task and the UI callbacks, and each of them reads and writes it.
 * The task reads path, localPath and uploadUrl. The manager and the task write progress, errCode
 * and remoteUrl as the upload goes on.
 */
package com.ralsavex.check.bussiness.setting.upload;

public class UploadImage {
    private int width;
    private int height;

    private String phash;
    private long size;

    /**
     * If this is a web URL, the task skips the network upload and reports success at once.
     */
    private String path;
    private String remoteUrl;
    private String uploadUrl;

    /**
     * Set to 1 when a failure is sent and to 2 when a success is sent.
     */
    private int errCode;// 错误码

    private String title;// 图片标题
    private String localPath;
    /**
     * Fraction from 0 to 1, written from pool threads by the task and the manager.
     */
    private double progress;
    private boolean enabled = true;

    public void setPhash(String phash) {
        this.phash = phash;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
