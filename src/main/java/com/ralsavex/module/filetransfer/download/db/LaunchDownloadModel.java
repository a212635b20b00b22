/*
 * Holds one whole download's row and converts it to ContentValues for the launchDownload table or
 * through a Parcel. The Parcel route is how it reaches DataBaseService inside a Bundle. The etag
 * and last-modified strings are kept as they came, with the range flag and connection count.
 * Progress is downloadedLength against totalLength. Parcel reads must follow writeToParcel's order
 * exactly, the boolean crossing as a single byte.
 */
package com.ralsavex.module.filetransfer.download.db;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record of a whole download: the file, its validators (etag, last-modified), the chunk count and
 * progress as downloadedLength out of total bytes. It is one row of the launchDownload table.
 */
public class LaunchDownloadModel implements Parcelable {
    /**
     * Column names of the launchDownload table; each is the key under which toContentValues stores
     * the matching field.
     */
    public static String ID = "id";
    public static String URL = "url";
    public static String STATE = "state";
    public static String localPathKey = "local_path";
    public static String etagKey = "etag";
    public static String lastModifiedKey = "last_modified";
    public static String connectionCountKey = "connection_count";
    public static String downloadedLengthKey = "downloaded_length";
    public static String totalLengthKey = "total_length";
    public static String rangeSupportedKey = "range_supported";
    public static String md5Key = "md5";

    private String mId;
    private String mUrl;
    /**
     * Path on the device where the file is written.
     */
    private String localPath;
    /**
     * Validators taken from the server so a resumed download can be checked against the same file.
     */
    private String etag;
    private String lastModified;
    /**
     * Number of chunks the download was split into; DataBaseService's removeAll deletes chunk rows
     * whose index is at most this value.
     */
    private int connectionCount;
    private long downloadedLength;
    private long totalLength;
    /**
     * Whether the server accepts byte ranges.
     */
    private boolean rangeSupported;
    private int mState;
    /**
     * Checksum string of the file, stored as given.
     */
    private String md5;

    public LaunchDownloadModel() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    /**
     * Boxed, as DownloadTask holds the count; null is stored as 0.
     */
    public void setConnectionCount(Integer connectionCount) {
        this.connectionCount = connectionCount == null ? 0 : connectionCount;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    /**
     * Returns totalLength, the full size of the file in bytes.
     */
    public long getTotal() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public boolean isRangeSupported() {
        return rangeSupported;
    }

    public void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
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

    /**
     * Booleans go in as a boolean value and the state as an int. A null etag, lastModified or md5
     * is put as a null column value rather than left out.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, mId);
        values.put(URL, mUrl);
        values.put(localPathKey, localPath);
        values.put(etagKey, etag);
        values.put(lastModifiedKey, lastModified);
        values.put(connectionCountKey, connectionCount);
        values.put(downloadedLengthKey, downloadedLength);
        values.put(totalLengthKey, totalLength);
        values.put(rangeSupportedKey, rangeSupported);
        values.put(STATE, mState);
        values.put(md5Key, md5);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeString(localPath);
        dest.writeString(etag);
        dest.writeString(lastModified);
        dest.writeInt(connectionCount);
        dest.writeLong(downloadedLength);
        dest.writeLong(totalLength);
        // Parcel is written with one byte, 1 for true and 0 for false.
        dest.writeByte(rangeSupported ? (byte) 1 : (byte) 0);
        dest.writeInt(mState);
        dest.writeString(md5);
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    protected LaunchDownloadModel(Parcel in) {
        mId = in.readString();
        mUrl = in.readString();
        localPath = in.readString();
        etag = in.readString();
        lastModified = in.readString();
        connectionCount = in.readInt();
        downloadedLength = in.readLong();
        totalLength = in.readLong();
        // Any non-zero byte reads as true.
        rangeSupported = in.readByte() != 0;
        mState = in.readInt();
        md5 = in.readString();
    }

    public static final Creator<LaunchDownloadModel> CREATOR = new Creator<LaunchDownloadModel>() {
        @Override
        public LaunchDownloadModel createFromParcel(Parcel in) {
            return new LaunchDownloadModel(in);
        }

        @Override
        public LaunchDownloadModel[] newArray(int size) {
            return new LaunchDownloadModel[size];
        }
    };
}
