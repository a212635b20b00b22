/*
 * A Parcelable record for one picture, holding its original URL, its thumbnail path, its local
 * path and its size. The preview passes it as the content of type-2 media.
 */
package com.ralsavex.check.support.ui.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavex.util.device.AppUtils;

public class OriginalPicVo implements Parcelable {

    private String originalUrl;
    private String thumbnailPath;
    private String localPath;
    private long fileSize;

    public OriginalPicVo() {
    }

    /**
     * Fields are read back in the same order that writeToParcel writes them, and both must change
     * together.
     */
    protected OriginalPicVo(Parcel in) {
        originalUrl = in.readString();
        thumbnailPath = in.readString();
        localPath = in.readString();
        fileSize = in.readLong();
    }

    public static final Creator<OriginalPicVo> CREATOR = new Creator<OriginalPicVo>() {
        @Override
        public OriginalPicVo createFromParcel(Parcel in) {
            return new OriginalPicVo(in);
        }

        @Override
        public OriginalPicVo[] newArray(int size) {
            return new OriginalPicVo[size];
        }
    };

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalUrl);
        dest.writeString(thumbnailPath);
        dest.writeString(localPath);
        dest.writeLong(fileSize);
    }

    public boolean isLocalFileExists() {
        // False when localPath is null. Otherwise the device file utilities check the file.
        return localPath != null && AppUtils.getFileUtils().exists(new java.io.File(localPath));
    }
}
