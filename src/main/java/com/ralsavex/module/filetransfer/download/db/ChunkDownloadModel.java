/*
 * Holds one download chunk's row and converts it two ways: to ContentValues for the chunkDownload
 * table, and through a Parcel so it can travel in a Bundle. That is how DataBaseService receives
 * it under "model". The column-name constants are the keys toContentValues writes. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.ralsavex.module.filetransfer.download.db;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chunk of a download: its byte range of the file, the bytes saved so far and its state. It
 * is one row of the chunkDownload table.
 */
public class ChunkDownloadModel implements Parcelable {
    /**
     * Column names of the chunkDownload table, used both by toContentValues and by
     * DataBaseService's delete clause.
     */
    public static String ID = "id";
    public static String URL = "url";
    public static String STATE = "state";
    public static String chunkIndexKey = "chunk_index";
    public static String startOffsetKey = "start_offset";
    public static String endOffsetKey = "end_offset";
    public static String downloadedLengthKey = "downloaded_length";
    public static String totalLengthKey = "total_length";

    private String mId;
    private String mUrl;
    /**
     * 1-based position of the chunk within its download, as the upload side numbers chunks; it has
     * a setter but no getter.
     */
    private int mIndex;
    /**
     * Byte range of the file this chunk covers, start inclusive.
     */
    private long startOffset;
    private long endOffset;
    /**
     * Bytes of this chunk already saved, the basis for resuming it.
     */
    private long downloadedLength;
    private long totalLength;
    /**
     * Numeric transfer state, stored as is in the STATE column.
     */
    private int mState;

    public ChunkDownloadModel() {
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

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Puts every field under its column name, the id included, so the same values serve an insert
     * or a replace of the row.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, mId);
        values.put(URL, mUrl);
        values.put(chunkIndexKey, mIndex);
        values.put(startOffsetKey, startOffset);
        values.put(endOffsetKey, endOffset);
        values.put(downloadedLengthKey, downloadedLength);
        values.put(totalLengthKey, totalLength);
        values.put(STATE, mState);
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
        dest.writeInt(mIndex);
        dest.writeLong(startOffset);
        dest.writeLong(endOffset);
        dest.writeLong(downloadedLength);
        dest.writeLong(totalLength);
        dest.writeInt(mState);
    }

    /**
     * Reads back in writeToParcel's order: two strings, an int, four longs, then the state int.
     */
    protected ChunkDownloadModel(Parcel in) {
        mId = in.readString();
        mUrl = in.readString();
        mIndex = in.readInt();
        startOffset = in.readLong();
        endOffset = in.readLong();
        downloadedLength = in.readLong();
        totalLength = in.readLong();
        mState = in.readInt();
    }

    /**
     * Required by Parcelable so Bundle.getParcelable can rebuild the model on the receiving side.
     */
    public static final Creator<ChunkDownloadModel> CREATOR = new Creator<ChunkDownloadModel>() {
        @Override
        public ChunkDownloadModel createFromParcel(Parcel in) {
            return new ChunkDownloadModel(in);
        }

        @Override
        public ChunkDownloadModel[] newArray(int size) {
            return new ChunkDownloadModel[size];
        }
    };
}
