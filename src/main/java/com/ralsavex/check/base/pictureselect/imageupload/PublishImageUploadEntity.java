/*
 * Holds the state of one image upload and can be passed through an Android Parcel. That state
 * covers the local path, the returned upload URL, the token, the result code, progress and image
 * metadata. ImageUploader sets the token and local path, and UploadScheduler writes progress and
 * code as the upload runs. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.ralsavex.check.base.pictureselect.imageupload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PublishImageUploadEntity implements Parcelable {

    private String serverUrl;// 服务器配置地址
    private String localImagePath;// 本地图片路径
    private String uploadUrl;// 上传服务器返回地址
    private int width;// 图片宽度
    private int height;// 图片高度
    /**
     * Set by ImageUploader to the entity's list index as a decimal string.
     */
    private String token;
    /**
     * UploadScheduler sets 1 when the upload fails and 2 when it succeeds; it stays 0 until then.
     */
    private int code;
    /**
     * A fraction from 0.0 to 1.0; UploadScheduler also uses it to compute the change added to the
     * total progress.
     */
    private double progress;
    private String md5;
    private boolean isBeautified;// 是否是美化过的图片
    private String beforeBeautifiedPath;// 美化之前的图片
    private String beautifiedPath;// 美化后的图片
    private int format = 0; // 图片格式
    private String imagePHash;// 图片PHash


    public PublishImageUploadEntity() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel;
     * reordering one side alone shifts every later field.
     */
    protected PublishImageUploadEntity(Parcel in) {
        serverUrl = in.readString();
        localImagePath = in.readString();
        uploadUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        token = in.readString();
        code = in.readInt();
        progress = in.readDouble();
        md5 = in.readString();
        // The boolean travels as one byte, where non-zero means true, matching the write below.
        isBeautified = in.readByte() != 0;
        beforeBeautifiedPath = in.readString();
        beautifiedPath = in.readString();
        format = in.readInt();
        imagePHash = in.readString();
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalImagePath() {
        // Returns "" for null, so callers such as the scheduler's progress map and BitmapFactory
        // always get a non-null string.
        return localImagePath == null ? "" : localImagePath;
    }

    public int getFormat() {
        return format;
    }

    public boolean isFormatOne() {
        return getFormat() == 1;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }


    public String getServerUrl() {
        // Falls back to a fixed default address when no server URL was set or it is empty.
        return TextUtils.isEmpty(serverUrl) ? "https://upload.images.example/" : serverUrl;
    }

    public String getImagePHash() {
        return imagePHash;
    }

    public void setImagePHash(String imagePHash) {
        this.imagePHash = imagePHash;
    }


    @Override
    public String toString() {
        return "PublishImageUploadEntity{" +
                "serverUrl='" + serverUrl + '\'' +
                ", localImagePath='" + localImagePath + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", token='" + token + '\'' +
                ", code=" + code +
                ", per=" + progress +
                ", md5='" + md5 + '\'' +
                ", isBeautified='" + isBeautified + '\'' +
                ", beforeBeautifiedPath='" + beforeBeautifiedPath + '\'' +
                ", beautifiedPath='" + beautifiedPath + '\'' +
                ", format='" + format + '\'' +
                ", imagePHash='" + imagePHash + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverUrl);
        dest.writeString(this.localImagePath);
        dest.writeString(this.uploadUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.token);
        dest.writeInt(this.code);
        dest.writeDouble(this.progress);
        dest.writeString(this.md5);
        // Written as 1 or 0 because the flag is stored in the Parcel as a single byte.
        dest.writeByte(this.isBeautified ? (byte) 1 : (byte) 0);
        dest.writeString(this.beforeBeautifiedPath);
        dest.writeString(this.beautifiedPath);
        dest.writeInt(this.format);
        dest.writeString(this.imagePHash);
    }


    public static final Creator<PublishImageUploadEntity> CREATOR = new Creator<PublishImageUploadEntity>() {
        @Override
        public PublishImageUploadEntity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return new PublishImageUploadEntity(source);
        }

        @Override
        public PublishImageUploadEntity[] newArray(int size) {
            return new PublishImageUploadEntity[size];
        }
    };
}
