package com.ralsavex.uilib.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

import java.io.File;

@Keep
public class ImageViewVo implements Parcelable {
    /**
     * Expected values for the type field; setType stores any string without checking it against
     * these.
     */
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VIDEO = "video";
    /**
     * The two helper methods only forward; createFromParcel and newArray are the entry points the
     * platform calls when unparcelling.
     */
    public static final Creator<ImageViewVo> CREATOR = new Creator<ImageViewVo>() {
        public ImageViewVo readImageViewVo(Parcel parcel) {
            return new ImageViewVo(parcel);
        }

        public ImageViewVo[] newImageViewVoArray(int size) {
            return new ImageViewVo[size];
        }

        @Override
        public ImageViewVo createFromParcel(Parcel parcel) {
            return readImageViewVo(parcel);
        }

        @Override
        public ImageViewVo[] newArray(int size) {
            return newImageViewVoArray(size);
        }
    };
    private String type;
    private long duringTime;
    private String actualPath;
    private String thumbnailPath;
    private double lat;
    private double lng;
    private boolean isSelected;
    /**
     * Neither written to nor read from the parcel, so it is false on every copy rebuilt through
     * CREATOR.
     */
    private transient boolean swapSelected;
    /**
     * Upload progress exactly as callers set it; nothing in this class clamps or checks its range.
     */
    private float uploadPrecent;
    private String aspectRatio;
    private boolean isCover;
    private int position;
    private boolean isBeautified;
    private String beautifiedPath;
    private String picMd5;
    private String videoMd5;
    private String videoSize; // 视频大小
    private String pHash;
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

    public void setpHash(String pHash) {
        this.pHash = pHash;
    }

    public String getpHash() {
        return pHash;
    }

    public void setPicMd5(String picMd5) {
        this.picMd5 = picMd5;
    }

    public String getPicMd5() {
        return picMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public boolean isBeautified() {
        return isBeautified;
    }

    public void setBeautified(boolean beautified) {
        isBeautified = beautified;
    }

    public String getBeautifiedPath() {
        return beautifiedPath;
    }

    public void setBeautifiedPath(String beautifiedPath) {
        this.beautifiedPath = beautifiedPath;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public boolean isCover() {
        return isCover;
    }

    /**
     * 获取文件类型：图片/视频
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取视频长度时长
     */
    public long getDuringTime() {
        return duringTime;
    }

    /**
     * 设置视频长度时长
     */
    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getActualPath() {
        return actualPath;
    }

    /**
     * 用于给原图添加URI Schema，等同于getSchemaActualPath(0)
     */
    public String getSchemaActualPath() {
        return getSchemaActualPath(0);
    }

    /**
     * 用于给原图添加URI Schema
     * @param flags 传给网络地址转换的标志，默认请传0
     * @return String
     */
    public String getSchemaActualPath(int flags) {
        if (isNativePicturePath(actualPath)) {
            return "file://" + actualPath;
        } else {
            return ImageUrlUtils.getImageUrl(actualPath, flags);
        }
    }

    /**
     * 用于给缩略图添加URI Schema，等同于getSchemaThumbnailPath(0)
     */
    public String getSchemaThumbnailPath() {
        return getSchemaThumbnailPath(0);
    }

    /**
     * 用于给缩略图添加URI Schema
     * @param flags 传给网络地址转换的标志，默认请传0
     * @return String
     */
    public String getSchemaThumbnailPath(int flags) {
        // Uses the getter rather than the field, so an empty thumbnail has already fallen back to
        // actualPath before the local test. A null or empty result fails that test and is passed
        // to ImageUrlUtils.
        String thumbnailPath = getThumbnailPath();
        if (isNativePicturePath(thumbnailPath)) {
            return "file://" + thumbnailPath;
        } else {
            return ImageUrlUtils.getImageUrl(thumbnailPath, flags);
        }
    }

    /**
     * 判断是否为图片本地路径<p>暂时根据“是否为WEB地址”，以及“是否含有路径分隔符”来判断</p>
     */
    public static boolean isNativePicturePath(String picturePath) {
        // All three must hold: the string is non-empty, the app's URL helper does not class it as
        // a web address, and it contains the platform separator ("/" on Android). A relative name
        // with no slash is therefore treated as remote.
        return !TextUtils.isEmpty(picturePath)
                && !AppUtils.getUrlHelper().isWebUrl(picturePath)
                && picturePath.contains(File.separator);
    }

    public void setActualPath(String actualPath) {
        this.actualPath = actualPath;
    }

    public String getThumbnailPath() {
        // Emptiness is decided by the app's tool helper; whenever it reports empty, callers get
        // the original path as the thumbnail.
        if (AppUtils.getToolUtils().isEmpty(thumbnailPath, false)) {
            return actualPath;
        } else {
            return thumbnailPath;
        }
    }

    /**
     * 获取真实的缩略图路径
     * @return String
     */
    public String getRealThumbnailPath() {
        // Returns the raw field without the actualPath fallback, so it may be null; this is how to
        // tell whether a separate thumbnail was ever set.
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSwapSelected() {
        return swapSelected;
    }

    public void setSwapSelected(boolean swapSelected) {
        this.swapSelected = swapSelected;
    }

    public boolean isNetworkPic() {
        // Lower-cases before comparing so an upper-case scheme also matches; a null path gives
        // false.
        return actualPath != null && (actualPath.toLowerCase().startsWith("http") || actualPath.toLowerCase().startsWith("https"));
    }

    public float getUploadPrecent() {
        return uploadPrecent;
    }

    public void setUploadPrecent(float uploadPrecent) {
        this.uploadPrecent = uploadPrecent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageViewVo() {
    }

    /**
     * Sets only the original path and aspect ratio; every other field keeps its Java default of
     * null, 0 or false.
     */
    public static ImageViewVo newInstance(String path, String aspectRatio) {
        ImageViewVo vo = new ImageViewVo();
        vo.setActualPath(path);
        vo.setAspectRatio(aspectRatio);
        return vo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: the parcel constructor reads the same 19 values in the
        // same order. Each boolean goes as one byte, 1 for true and 0 for false. A new field must
        // be added at the same position in both places, or every later field shifts.
        dest.writeString(this.type);
        dest.writeLong(this.duringTime);
        dest.writeString(this.actualPath);
        dest.writeString(this.thumbnailPath);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.uploadPrecent);
        dest.writeString(this.aspectRatio);
        dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeByte(this.isBeautified ? (byte) 1 : (byte) 0);
        dest.writeString(this.beautifiedPath);
        dest.writeString(this.picMd5);
        dest.writeString(this.videoMd5);
        dest.writeString(this.videoSize);
        dest.writeString(this.pHash);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageViewVo(Parcel in) {
        this.type = in.readString();
        this.duringTime = in.readLong();
        this.actualPath = in.readString();
        this.thumbnailPath = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        // Any non-zero byte reads back as true, matching the 1/0 encoding used when writing.
        this.isSelected = in.readByte() != 0;
        this.uploadPrecent = in.readFloat();
        this.aspectRatio = in.readString();
        this.isCover = in.readByte() != 0;
        this.position = in.readInt();
        this.isBeautified = in.readByte() != 0;
        this.beautifiedPath = in.readString();
        this.picMd5 = in.readString();
        this.videoMd5 = in.readString();
        this.videoSize = in.readString();
        this.pHash = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoSize() {
        return videoSize;
    }
}
