// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served on any
// public repository. Only the members the app calls. There is no location service here: a request
// is answered on the given looper with ERROR_NETWORK, unless a test has set a position with
// TencentLocationManager.setTestLocation.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
