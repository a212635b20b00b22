/*
 * Tracks one video attachment: remote and local paths for the video and its cover picture,
 * checksums, recording time text, size, dimensions and upload progress. Upload status comes from
 * two fields. uploadState marks failure with CODE_ERROR, and a percent below 1 means the upload is
 * still running unless it has failed. Instances move between components through the parcel
 * constructor and writeToParcel, which share one field order.
 */
package com.ralsavex.uilib.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class VideoVo implements Parcelable {

    /**
     * Values meant for uploadState. Only CODE_ERROR is tested in this class, and the default 0
     * matches neither value.
     */
    public static final int CODE_OK = 1;
    public static final int CODE_ERROR = -1;

    private String picmd5;
    private String videoUrl;//网络地址
    private String videoLocalPath;//本地地址
    private String picUrl;
    private String picLocalPath;
    private String videomd5;
    private String recordTime;
    private String videoSize; // 视频大小
    /**
     * Compared with 1 in isUploading, so it works as a fraction where 1 means complete.
     */
    private float percent;//资源上传进度
    private int uploadState;//上传状态，1：成功，-1：失败，
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isUploadFail() {
        // Only -1 counts as a failure; the default 0 and CODE_OK both give false.
        return uploadState == CODE_ERROR;
    }

    public boolean isUploading() {
        // Example: state 0 with percent 0.4 gives true. Percent 1.0 gives false whatever the
        // state. State -1 gives false even at 0.4, because a failed upload is never reported as in
        // progress.
        return !isUploadFail() && percent < 1;
    }

    public VideoVo() {
    }

    /**
     * Reads twelve values in writeToParcel's order: eight strings, then a float, then three ints.
     * Reordering either side corrupts every field after the change.
     */
    protected VideoVo(Parcel in) {
        this.picmd5 = in.readString();
        this.videoUrl = in.readString();
        this.videoLocalPath = in.readString();
        this.picUrl = in.readString();
        this.picLocalPath = in.readString();
        this.videomd5 = in.readString();
        this.recordTime = in.readString();
        this.videoSize = in.readString();
        this.percent = in.readFloat();
        this.uploadState = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public String getPicmd5() {
        return picmd5;
    }

    public void setPicmd5(String picmd5) {
        this.picmd5 = picmd5;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String localPath) {
        this.videoLocalPath = localPath;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String localPosterPath) {
        this.picLocalPath = localPosterPath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideomd5() {
        return videomd5;
    }

    public void setVideomd5(String videomd5) {
        this.videomd5 = videomd5;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }


    @Override
    public String toString() {
        // Covers every field except width and height.
        return "VideoVo{"
                + "picmd5='"
                + picmd5
                + '\''
                + ", videoUrl='"
                + videoUrl
                + '\''
                + ", videoLocalPath='"
                + videoLocalPath
                + '\''
                + ", picUrl='"
                + picUrl
                + '\''
                + ", picLocalPath='"
                + picLocalPath
                + '\''
                + ", videomd5='"
                + videomd5
                + '\''
                + ", recordTime='"
                + recordTime
                + '\''
                + ", videoSize='"
                + videoSize
                + '\''
                + ", percent="
                + percent
                + ", uploadState="
                + uploadState
                + '}';
    }

    public static final Creator<VideoVo> CREATOR = new Creator<VideoVo>() {
        public VideoVo readVideoVo(Parcel parcel) {
            return new VideoVo(parcel);
        }

        public VideoVo[] newVideoVoArray(int size) {
            return new VideoVo[size];
        }

        @Override
        public VideoVo createFromParcel(Parcel parcel) {
            return readVideoVo(parcel);
        }

        @Override
        public VideoVo[] newArray(int size) {
            return newVideoVoArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order must match the parcel constructor: all strings first, then percent,
        // uploadState, width and height. A new field belongs at the same position on both sides.
        dest.writeString(this.picmd5);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoLocalPath);
        dest.writeString(this.picUrl);
        dest.writeString(this.picLocalPath);
        dest.writeString(this.videomd5);
        dest.writeString(this.recordTime);
        dest.writeString(this.videoSize);
        dest.writeFloat(this.percent);
        dest.writeInt(this.uploadState);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

}
