/*
 * Splits CameraListener's open event into two hooks, so a subclass can handle a result and a
 * failure separately.
 */
package com.ralsavex.wizcamera;

/**
 * Listener in callback form: the open result arrives as onCameraOpenResult (true when the camera
 * opened) and a failed open also calls onError.
 */
public class CameraCallback extends CameraListener {

    @Override
    public void onCameraOpened(boolean success) {
        super.onCameraOpened(success);
        // onCameraOpenResult receives every result, so a failed open reaches both hooks, onError
        // second.
        onCameraOpenResult(success);
        if (!success) {
            onError();
        }
    }

    public void onCameraOpenResult(boolean opened) {
    }

    public void onError() {
    }
}
