/*
 * Holds the record for one whole upload: id, host, local file path, bytes sent so far and the
 * total, a connection count, a breakpoint-support flag, a state code, an md5 string, a completion
 * time and a URL. As in the chunk model, toContentValues turns the fields into a keyed map using
 * the static key strings, and writeToParcel with the Parcel constructor moves them across
 * components in one fixed order. The two paths carry the same eleven fields. The ContentValues
 * path names each field by key, while the parcel path identifies each field only by its position.
 */
package com.ralsavex.module.filetransfer.upload.db;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class LaunchUploadModel implements Parcelable {
    public static String HOST = "host";
    public static String ID = "id";
    public static String STATE = "state";
    /**
     * Each key below is read only by toContentValues and names the field it is paired with there.
     */
    public static String URL = "url";
    public static String localPathKey = "local_path";
    public static String sofarKey = "sofar";
    public static String totalKey = "total";
    public static String connectionCountKey = "connection_count";
    public static String supportBreakPointKey = "is_support_break_point";
    public static String md5Key = "md5";
    public static String completeTimeKey = "complete_time";

    private String mId;
    private String host;
    private String localPath;
    /**
     * Bytes uploaded so far and the expected total; progress can be derived as sofar divided by
     * total, so a total of zero has to be handled by the reader.
     */
    private long sofar;
    private long total;
    private int connectionCount;
    /**
     * Stored in ContentValues as a Boolean and in a Parcel as a single byte.
     */
    private boolean supportBreakPoint;
    private int mState;
    private String md5;
    private long completeTime;
    private String mUrl;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSofar() {
        return sofar;
    }

    public void setSofar(long sofar) {
        this.sofar = sofar;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    public boolean isSupportBreakPoint() {
        return supportBreakPoint;
    }

    public void setSupportBreakPoint(boolean supportBreakPoint) {
        this.supportBreakPoint = supportBreakPoint;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Puts all eleven fields into a new map. The order here differs from the parcel order, which
     * is harmless because each value sits under its own key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, getId());
        values.put(HOST, getHost());
        values.put(localPathKey, getLocalPath());
        values.put(sofarKey, getSofar());
        values.put(totalKey, getTotal());
        values.put(completeTimeKey, getCompleteTime());
        values.put(connectionCountKey, getConnectionCount());
        values.put(supportBreakPointKey, isSupportBreakPoint());
        values.put(STATE, getState());
        values.put(md5Key, getMd5());
        values.put(URL, getUrl());
        return values;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(host);
        dest.writeString(localPath);
        dest.writeLong(sofar);
        dest.writeLong(total);
        dest.writeInt(connectionCount);
        // Parcel has no boolean writer used here, so the flag is encoded as byte 1 for true and
        // byte 0 for false.
        dest.writeByte(supportBreakPoint ? (byte) 1 : (byte) 0);
        dest.writeInt(mState);
        dest.writeString(md5);
        dest.writeLong(completeTime);
        dest.writeString(mUrl);
    }

    public LaunchUploadModel() {
    }

    /**
     * Mirrors writeToParcel's order field by field; reordering either side corrupts every value
     * after the change.
     */
    protected LaunchUploadModel(Parcel in) {
        mId = in.readString();
        host = in.readString();
        localPath = in.readString();
        sofar = in.readLong();
        total = in.readLong();
        connectionCount = in.readInt();
        // Any nonzero byte decodes as true, so only a written 0 yields false.
        supportBreakPoint = in.readByte() != 0;
        mState = in.readInt();
        md5 = in.readString();
        completeTime = in.readLong();
        mUrl = in.readString();
    }

    /**
     * Factory that the platform uses to recreate instances; it delegates to the protected
     * constructor above.
     */
    public static final Creator<LaunchUploadModel> CREATOR = new Creator<LaunchUploadModel>() {
        @Override
        public LaunchUploadModel createFromParcel(Parcel in) {
            return new LaunchUploadModel(in);
        }

        @Override
        public LaunchUploadModel[] newArray(int size) {
            return new LaunchUploadModel[size];
        }
    };
}
