/*
 * Immutable pair of viewing angles, exposed as public final fields and built from the open
 * camera's parameters.
 */
package com.ralsavex.wizcamera;

/**
 * Viewing angles of the open camera, in degrees.
 */
public class CameraProperties {

    public final float verticalViewingAngle;
    public final float horizontalViewingAngle;

    public CameraProperties(float verticalViewingAngle, float horizontalViewingAngle) {
        this.verticalViewingAngle = verticalViewingAngle;
        this.horizontalViewingAngle = horizontalViewingAngle;
    }
}
