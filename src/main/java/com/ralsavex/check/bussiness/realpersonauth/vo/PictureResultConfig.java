/*
 * Holds, as plain strings, the settings for a picture capture result: a callback, a file path, a
 * minimum pixel size, a compression quality and a request id, each with its own getter and setter.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

@Keep
public class PictureResultConfig {
    private String callback;
    private String path;
    /**
     * Numeric settings such as this and the compress quality are stored as text, so callers must
     * parse them.
     */
    private String photoMinPixel;
    private String compressQuality;
    private String requestId;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhotoMinPixel() {
        return photoMinPixel;
    }

    public void setPhotoMinPixel(String photoMinPixel) {
        this.photoMinPixel = photoMinPixel;
    }

    public String getCompressQuality() {
        return compressQuality;
    }

    public void setCompressQuality(String compressQuality) {
        this.compressQuality = compressQuality;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
