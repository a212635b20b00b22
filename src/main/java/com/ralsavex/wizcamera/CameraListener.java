/*
 * Base camera listener whose hooks do nothing, so a subclass overrides only the events it needs.
 */
package com.ralsavex.wizcamera;

import android.graphics.YuvImage;

/**
 * Camera events, all no-ops by default. A JPEG capture is also handed to onPictureTaken.
 */
public class CameraListener {

    public void onCameraOpened(boolean success) {
    }

    public void onCameraClosed() {
    }

    public void onJpegCaptured(byte[] jpeg) {
        // An override of onJpegCaptured that skips super also stops onPictureTaken.
        onPictureTaken(jpeg);
    }

    public void onYuvCaptured(YuvImage yuv) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
