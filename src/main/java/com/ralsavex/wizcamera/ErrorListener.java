/*
 * Callback the camera code uses to report exceptions and named events.
 */
package com.ralsavex.wizcamera;

/**
 * Errors of the camera driver: an exception, or a named event with its detail.
 */
public interface ErrorListener {

    void onCameraError(Exception error);

    void onCameraEvent(String event, String detail);
}
