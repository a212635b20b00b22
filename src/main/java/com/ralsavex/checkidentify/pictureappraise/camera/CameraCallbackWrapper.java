/*
 * Adapts the camera library's CameraCallback to a small CameraListener: each override runs the
 * base behaviour first, then forwards photo bytes or an open-result or error state code to the
 * listener if one was given.
 */
package com.ralsavex.checkidentify.pictureappraise.camera;

import com.ralsavex.wizcamera.CameraCallback;

public class CameraCallbackWrapper extends CameraCallback {

    private CameraListener callback;

    /**
     * Private, so instances come only from create, which hands them out typed as CameraCallback.
     */
    private CameraCallbackWrapper(CameraListener listener) {
        callback = listener;
    }

    @Override
    public void onPictureTaken(byte[] data) {
        super.onPictureTaken(data);
        if (callback != null) {
            callback.onPictureData(data);
        }
    }

    @Override
    public void onCameraOpenResult(boolean opened) {
        super.onCameraOpenResult(opened);
        if (callback != null) {
            // 2 means the camera opened and 1 that it did not. -1 is kept for errors.
            callback.onStateChanged(opened ? 2 : 1);
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (callback != null) {
            callback.onStateChanged(-1);
        }
    }

    public interface CameraListener {

        // state: 2 or 1 for the boolean callback result, -1 on error
        void onStateChanged(int state);

        void onPictureData(byte[] data);
    }

    public static CameraCallback create(CameraListener listener) {
        return new CameraCallbackWrapper(listener);
    }
}
