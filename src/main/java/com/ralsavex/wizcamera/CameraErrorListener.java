package com.ralsavex.wizcamera;

/**
 * The error listener that pages register on CameraView.
 */
public interface CameraErrorListener extends ErrorListener {
}
