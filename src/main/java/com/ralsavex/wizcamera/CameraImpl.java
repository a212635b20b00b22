/*
 * Camera drivers extend this base, receiving the listener for camera events and the preview they
 * draw into at construction. CameraView drives a subclass through its control calls and reads its
 * sizes, viewing angles and front-camera choice back.
 */
package com.ralsavex.wizcamera;

/**
 * The camera driver behind CameraView. Events go to the listener, the picture to the preview.
 */
abstract class CameraImpl {

    /**
     * Set once at construction and shared with every callback the subclass posts.
     */
    protected final CameraListener listener;
    protected final CameraPreview preview;

    CameraImpl(CameraListener listener, CameraPreview preview) {
        this.listener = listener;
        this.preview = preview;
    }

    abstract void start();

    abstract void stop();

    abstract void setFacing(@Facing int facing);

    abstract void setFlash(@Flash int flash);

    abstract void setFocus(@Focus int focus);

    abstract void setMethod(int method);

    abstract void setZoom(int zoom);

    abstract void setVideoQuality(int videoQuality);

    abstract void setVideoBitRate(int videoBitRate);

    abstract void setOrientations(int displayOrientation, int deviceOrientation);

    abstract void captureImage();

    abstract CameraSize getPreviewSize();

    abstract CameraSize getCaptureSize();

    abstract CameraProperties getCameraProperties();

    abstract boolean shouldUseFrontCamera();

    abstract void setErrorListener(ErrorListener errorListener);
}
