package com.ralsavex.im.sdk.core.model;

/**
 * What an IM login needs. ip and port, when set, name the IM server to use instead of the
 * default front servers.
 */
public class LoginParams {
    private String ppu;
    private long uid;
    private int clientType;
    private String deviceId;
    private String clientVersion;
    private String connectDescription;
    private String ip;
    private int port;

    private LoginParams(Builder builder) {
        ppu = builder.ppu;
        uid = builder.uid;
        clientType = builder.clientType;
        deviceId = builder.deviceId;
        clientVersion = builder.clientVersion;
        connectDescription = builder.connectDescription;
        ip = builder.ip;
        port = builder.port;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public String getPpu() {
        return ppu;
    }

    public long getUid() {
        return uid;
    }

    public int getClientType() {
        return clientType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getConnectDescription() {
        return connectDescription;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public static class Builder {
        private String ppu;
        private long uid;
        private int clientType;
        private String deviceId;
        private String clientVersion;
        private String connectDescription;
        private String ip;
        private int port;

        public Builder withPpu(String ppu) {
            this.ppu = ppu;
            return this;
        }

        public Builder withUid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder withClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder withConnectDescription(String connectDescription) {
            this.connectDescription = connectDescription;
            return this;
        }

        public Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder withPort(int port) {
            this.port = port;
            return this;
        }

        public LoginParams build() {
            return new LoginParams(this);
        }
    }
}
