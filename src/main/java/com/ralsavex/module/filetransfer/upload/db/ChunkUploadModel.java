/*
 * Holds the progress of one uploaded chunk: its byte range, the offset reached so far, a state
 * code and the total length, keyed by an id and a host. The same eight values leave the object two
 * ways. toContentValues maps them to the string keys declared at the top of the class.
 * writeToParcel and the Parcel constructor carry them between Android components. The parcel path
 * depends on writing and reading the fields in one fixed order, while the ContentValues path is
 * keyed and does not depend on order.
 */
package com.ralsavex.module.filetransfer.upload.db;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class ChunkUploadModel implements Parcelable {
    /**
     * Key strings read only by toContentValues, one per field; each value is written under its
     * matching key.
     */
    public static String HOST = "host";
    public static String ID = "id";
    public static String STATE = "state";
    public static String endOffsetKey = "end_offset";
    public static String totalLengthKey = "total_length";
    public static String chunkIndexKey = "chunkIndex";
    public static String startOffsetKey = "start_offset";
    public static String currentOffsetKey = "current_offset";

    private String mId;
    private String host;
    private int mIndex;
    /**
     * Start, end and current offsets of the chunk; nothing in this class checks that they stay in
     * order or within totalLength.
     */
    private long startOffset;
    private long endOffset;
    private long currentOffset;
    private int mState;
    private long totalLength;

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

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * Builds a new map on every call, holding all eight fields under their keys; the put order
     * here does not matter because entries are looked up by key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, getId());
        values.put(HOST, getHost());
        values.put(chunkIndexKey, getIndex());
        values.put(startOffsetKey, getStartOffset());
        values.put(currentOffsetKey, getCurrentOffset());
        values.put(endOffsetKey, getEndOffset());
        values.put(STATE, getState());
        values.put(totalLengthKey, getTotalLength());
        return values;
    }

    /**
     * Parcelable factory that the platform uses to rebuild instances; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<ChunkUploadModel> CREATOR = new Creator<ChunkUploadModel>() {
        @Override
        public ChunkUploadModel createFromParcel(Parcel in) {
            return new ChunkUploadModel(in);
        }

        @Override
        public ChunkUploadModel[] newArray(int size) {
            return new ChunkUploadModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(host);
        dest.writeInt(mIndex);
        dest.writeLong(startOffset);
        dest.writeLong(endOffset);
        dest.writeLong(currentOffset);
        dest.writeInt(mState);
        dest.writeLong(totalLength);
    }

    public ChunkUploadModel() {
    }

    /**
     * Reads the fields back in writeToParcel's order; code outside the package and its subclasses
     * reaches it only through CREATOR.
     */
    protected ChunkUploadModel(Parcel in) {
        mId = in.readString();
        host = in.readString();
        mIndex = in.readInt();
        startOffset = in.readLong();
        endOffset = in.readLong();
        currentOffset = in.readLong();
        mState = in.readInt();
        totalLength = in.readLong();
    }
}
