/*
 * Holds, as strings, the settings for a video result: a callback, the cover image's minimum pixel
 * size and compression quality, and a request id, each with a getter and setter.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

@Keep
public class VideoResultConfig {
    private String callback;
    /**
     * As in the picture config, the cover size and quality are text and need parsing before use.
     */
    private String videoCoverMinPixel;
    private String videoCoverCompressQuality;
    private String requestId;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getVideoCoverMinPixel() {
        return videoCoverMinPixel;
    }

    public void setVideoCoverMinPixel(String videoCoverMinPixel) {
        this.videoCoverMinPixel = videoCoverMinPixel;
    }

    public String getVideoCoverCompressQuality() {
        return videoCoverCompressQuality;
    }

    public void setVideoCoverCompressQuality(String videoCoverCompressQuality) {
        this.videoCoverCompressQuality = videoCoverCompressQuality;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
