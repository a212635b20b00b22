package com.ralsavex.check.base.callback;

/**
 * 位置信息提供
 */
public interface LocationProvider {

    /**
     * 获取经度
     * @return double
     */
    double getLng();

    /**
     * 获取纬度
     * @return double
     */
    double getLat();
}
