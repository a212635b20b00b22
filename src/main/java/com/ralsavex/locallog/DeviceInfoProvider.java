/*
 * Implementations supply a device id, a cookie string and an upload URL.
 */
package com.ralsavex.locallog;

public interface DeviceInfoProvider {
    /**
     * 获取设备的deviceId
     *
     * @return 设备deviceId
     */
    String getDeviceId();

    String getCookie();

    String getUploadUrl();
}
