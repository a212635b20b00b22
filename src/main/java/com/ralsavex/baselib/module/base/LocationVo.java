/*
 * Serialisable holder for a latitude/longitude pair with a readable toString. Both values stay 0.0
 * until set, so an unset object reads as the point 0,0.
 */
package com.ralsavex.baselib.module.base;

import java.io.Serializable;

/**
 * A located position: latitude and longitude in degrees.
 */
public class LocationVo implements Serializable {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LocationVo{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
