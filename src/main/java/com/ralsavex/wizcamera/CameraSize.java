/*
 * Immutable width and height pair; the constructor checks nothing, so zero or negative values pass
 * through.
 */
package com.ralsavex.wizcamera;

/**
 * Width and height in pixels of a camera preview or capture.
 */
public class CameraSize {

    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
