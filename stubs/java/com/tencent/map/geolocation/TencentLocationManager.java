// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served on any
// public repository. Only the members the app calls. There is no location service here: a request
// is answered on the given looper with ERROR_NETWORK, unless a test has set a position with
// TencentLocationManager.setTestLocation.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private static final TencentLocationManager INSTANCE = new TencentLocationManager();
    private static double[] testLocation;

    public static TencentLocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests: the position the next requests answer with; null answers ERROR_NETWORK. */
    public static void setTestLocation(double[] latLng) {
        testLocation = latLng;
    }

    /** Answers once, on the looper; returns 0 (request accepted). */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        final double[] latLng = testLocation;
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(new Runnable() {
            @Override
            public void run() {
                if (latLng == null) {
                    listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location service");
                    return;
                }
                listener.onLocationChanged(new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return latLng[0];
                    }

                    @Override
                    public double getLongitude() {
                        return latLng[1];
                    }
                }, TencentLocation.ERROR_OK, "");
            }
        });
        return 0;
    }

    /**
     * Does nothing in this stub, because each request answers only once. The Tencent SDK stops
     * that listener's updates here.
     */
    public void removeUpdates(TencentLocationListener listener) {
    }
}
