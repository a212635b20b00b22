/*
 * Defines the client-init endpoint and chained setters that add form body fields to the request
 * entity. Each setter returns this so calls chain as in ClientInitHelper.sync. When no entity is
 * attached, the value is dropped and the chain continues.
 */
package com.ralsavex.check.bussiness.launch.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * Description:客户端启动初始化，上报系统版本、设备token、imei和uniqueid
 *
 */
public class ClientInitRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/getClientInitInfo";
    }

    public ClientInitRequest setOsVersion(String osVersion) {
        if (entity != null) {
            entity.addBody("osVersion", osVersion);
        }
        return this;
    }

    public ClientInitRequest setDeviceToken(String deviceToken) {
        if (entity != null) {
            entity.addBody("deviceToken", deviceToken);
        }
        return this;
    }

    /**
     * The body key is lowercase "uniqueid", unlike the camelCase keys of the other fields.
     */
    public ClientInitRequest setUniqueId(String uniqueId) {
        if (entity != null) {
            entity.addBody("uniqueid", uniqueId);
        }
        return this;
    }

    public ClientInitRequest setImei(String imei) {
        if (entity != null) {
            entity.addBody("imei", imei);
        }
        return this;
    }
}
