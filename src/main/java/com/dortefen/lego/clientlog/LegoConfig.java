/*
 * Value object for the SDK settings, built through Builder and read through getters. Its
 * package-private fields let LegoClientLogManager change uid and location in place. It crosses to
 * the service as a Parcelable, so writeToParcel and the Parcel constructor must list the same
 * fields in the same order. Both URLs start at the SDK defaults, and no setter changes them.
 */
package com.dortefen.lego.clientlog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Settings of the Lego log SDK: who the app is (appid = product name, productor id = platform),
 * the device and user, and where the logs are posted. It travels to LegoSendAndWriteService as a
 * Parcelable and is saved there by LegoConfigLoader.
 */
public class LegoConfig implements Parcelable {

    /**
     * Where the zipped logs are posted. Callers set no URL, so these are the SDK's own addresses.
     */
    static final String MARKING_URL = "https://lego.market.example/lego/marking";
    static final String OPEN_CLIENT_URL = "https://lego.market.example/lego/openclient";

    String appid;
    String productorId;
    String channel;
    String deviceId;
    String deviceQid;
    String version;
    String uid;
    boolean debug;
    boolean logEnabled;
    double latitude;
    double longitude;
    /**
     * These initializers give every new instance the default URLs, including instances made by
     * Builder or restored by LegoConfigLoader.
     */
    String markingUrl = MARKING_URL;
    String openClientUrl = OPEN_CLIENT_URL;

    LegoConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A config is usable when it names the app and has somewhere to send marking logs.
     */
    public static boolean isValid(LegoConfig config) {
        // TextUtils.isEmpty treats null and "" alike, so a config built without setProductName is
        // invalid.
        return config != null && !TextUtils.isEmpty(config.appid) && !TextUtils.isEmpty(config.markingUrl);
    }

    public String getAppid() {
        return appid;
    }

    public String getProductorId() {
        return productorId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceQid() {
        return deviceQid;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMarkingUrl() {
        return markingUrl;
    }

    public String getOpenClientUrl() {
        return openClientUrl;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
        dest.writeString(productorId);
        dest.writeString(channel);
        dest.writeString(deviceId);
        dest.writeString(deviceQid);
        dest.writeString(version);
        dest.writeString(uid);
        // Each boolean goes as one byte; the reader maps any nonzero byte back to true.
        dest.writeByte(debug ? (byte) 1 : (byte) 0);
        dest.writeByte(logEnabled ? (byte) 1 : (byte) 0);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(markingUrl);
        dest.writeString(openClientUrl);
    }

    /**
     * Reads in exactly the write order; adding a field to one side but not the other shifts every
     * later value.
     */
    protected LegoConfig(Parcel in) {
        appid = in.readString();
        productorId = in.readString();
        channel = in.readString();
        deviceId = in.readString();
        deviceQid = in.readString();
        version = in.readString();
        uid = in.readString();
        debug = in.readByte() != 0;
        logEnabled = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        markingUrl = in.readString();
        openClientUrl = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild the object from an intent
     * extra.
     */
    public static final Creator<LegoConfig> CREATOR = new Creator<LegoConfig>() {
        @Override
        public LegoConfig createFromParcel(Parcel in) {
            return new LegoConfig(in);
        }

        @Override
        public LegoConfig[] newArray(int size) {
            return new LegoConfig[size];
        }
    };

    /**
     * Each builder wraps one instance, and build returns that same object, so setters called after
     * build still change it.
     */
    public static class Builder {
        private final LegoConfig config = new LegoConfig();

        public Builder setProductName(String productName) {
            // The product name is stored as appid, the field isValid checks.
            config.appid = productName;
            return this;
        }

        public Builder setPlatform(String platform) {
            // The platform is stored as productorId.
            config.productorId = platform;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String version) {
            config.version = version;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public Builder setLocation(double latitude, double longitude) {
            // Both coordinates are plain doubles; 0, 0 is what remains when no location was set.
            config.latitude = latitude;
            config.longitude = longitude;
            return this;
        }

        public Builder setUid(String uid) {
            config.uid = uid;
            return this;
        }

        /**
         * Performs no validation; call LegoConfig.isValid to check the result.
         */
        public LegoConfig build() {
            return config;
        }
    }
}
