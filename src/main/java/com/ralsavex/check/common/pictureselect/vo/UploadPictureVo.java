/*
 * Holds the state of one picture in the selection and upload flow: local file and thumbnail paths,
 * a remote name, upload progress, a result code, template fields such as outline, sample and
 * icons, and a selection flag. The display-path getters choose among these sources by a fixed
 * priority and return an empty string when no source is set. The object is Parcelable, and
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.ralsavex.check.common.pictureselect.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.ralsavex.check.common.util.FileNameUtils;
import com.ralsavex.check.common.util.HostConfig;
import com.ralsavex.check.support.ui.image.ImageDefaults;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.im.sdk.utils.ImStringUtils;

@Keep
public class UploadPictureVo implements Parcelable {
    /**
     * 上传成功
     */
    public static final int CODE_UPLOAD_SUCCESS = 0;
    /**
     * 上传失败
     */
    public static final int CODE_UPLOAD_FAIL = -1;
    /**
     * 本地文件大图路径
     */
    private String filePath;


    /**
     * 本地文件缩略图路径
     */
    private String thumbnailPath;
    /**
     * 图片远程名称
     */
    private String remoteUrlName;

    /**
     * 上传进度
     */
    private float precent;


    private String outline;

    private String sample;

    /**
     * String default "-1", kept until setTemplateId or parcel reading replaces it.
     */
    private String templateId = "-1";

    private String desc;

    private String icon;

    /**
     * Stored as int 1 or 0 so it can be written with writeInt; the default 0 means unselected.
     */
    private int picSelectedStatus;

    private String outsideIcon;

    public String getOutsideIcon() {
        return outsideIcon;
    }

    public void setOutsideIcon(String outsideIcon) {
        this.outsideIcon = outsideIcon;
    }

    /**
     * 图片上传的code
     *
     * code == -1,上传失败
     * code == 0, 上传成功
     */
    private int code = CODE_UPLOAD_SUCCESS;

    public int getCode() {
        return code;
    }

    /**
     * The default code is success, so a new object counts as uploaded until setCode changes it;
     * any code other than 0 counts as not successful.
     */
    public boolean isPicUploadSuccess() {
        return code == CODE_UPLOAD_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isPicSelected() {
        return picSelectedStatus == 1;
    }

    /**
     * Maps true to 1 and false to 0, the only values isPicSelected reads as selected or not.
     */
    public void setPicSelected(boolean selected) {
        if (selected) {
            picSelectedStatus = 1;
        } else {
            picSelectedStatus = 0;
        }
    }
    public String getOutline() {
        return outline;
    }

    public void setOutline(String outLine) {
        this.outline = outLine;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public float getPrecent() {
        return precent;
    }

    public void setPrecent(float precent) {
        this.precent = precent;
    }

    /**
     * Returns the value stored by setDesc.
     */
    public String getModelName() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * 获取需要展示小图路径
     *
     * @return 小图路径
     */
    public String getNeedShowSmallFilePath() {

        // Priority: thumbnail, then local file, then the host-prefixed remote name if
        // isRemoteFileName accepts it, then the icon resolved with the default placeholder; with
        // no thumbnail and filePath "/a.jpg", "/a.jpg" is returned even when a remote name is set.
        if (!ImStringUtils.isEmpty(thumbnailPath)) {
            return thumbnailPath;

        } else if (!ImStringUtils.isEmpty(filePath)) {
            return filePath;

        } else if (!ImStringUtils.isEmpty(remoteUrlName) && FileNameUtils.isRemoteFileName(remoteUrlName)) {
            // The host and the name are joined as they are, with no separator added here.
            return HostConfig.getImageHost() + remoteUrlName;
        } else if (!ImStringUtils.isEmpty(icon)) {
            return ImageUtils.resolvePath(icon, ImageDefaults.DEFAULT_PLACEHOLDER);
        } else {
            return "";
        }
    }

    /**
     * 获取需要展示小图路径，无图时使用外部图标
     *
     * @return 小图路径
     */
    public String getNeedShowOutsideIconSmallFilePath() {

        // Same chain as getNeedShowSmallFilePath, except that the last fallback uses outsideIcon
        // instead of icon.
        if (!ImStringUtils.isEmpty(thumbnailPath)) {
            return thumbnailPath;

        } else if (!ImStringUtils.isEmpty(filePath)) {
            return filePath;

        } else if (!ImStringUtils.isEmpty(remoteUrlName) && FileNameUtils.isRemoteFileName(remoteUrlName)) {
            return HostConfig.getImageHost() + remoteUrlName;
        } else if (!ImStringUtils.isEmpty(outsideIcon)) {
            return ImageUtils.resolvePath(outsideIcon, ImageDefaults.DEFAULT_PLACEHOLDER);
        } else {
            return "";
        }
    }

    /**
     * 获取需要展示大图路径
     *
     * @return 大图路径
     */
    public String getNeedShowBigFielPath() {
        // Skips the thumbnail and both icons: the local file comes first, then the remote name,
        // else an empty string.
        if (!ImStringUtils.isEmpty(filePath)) {
            return filePath;

        } else if (!ImStringUtils.isEmpty(remoteUrlName) && FileNameUtils.isRemoteFileName(remoteUrlName)) {
            return HostConfig.getImageHost() + remoteUrlName;
        } else {
            return "";
        }
    }

    public UploadPictureVo() {
    }

    public UploadPictureVo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getRemoteUrlName() {
        return remoteUrlName;
    }

    public void setRemoteUrlName(String remoteUrlName) {
        this.remoteUrlName = remoteUrlName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly; a new field has
        // to be added at the same position in both.
        dest.writeString(this.filePath);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.remoteUrlName);
        dest.writeFloat(this.precent);
        dest.writeString(this.outline);
        dest.writeString(this.sample);
        dest.writeString(this.templateId);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.outsideIcon);
        dest.writeInt(this.picSelectedStatus);
        dest.writeInt(this.code);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a different order would put values into
     * the wrong fields.
     */
    protected UploadPictureVo(Parcel in) {
        this.filePath = in.readString();
        this.thumbnailPath = in.readString();
        this.remoteUrlName = in.readString();
        this.precent = in.readFloat();
        this.outline = in.readString();
        this.sample = in.readString();
        this.templateId = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.outsideIcon = in.readString();
        this.picSelectedStatus = in.readInt();
        this.code = in.readInt();
    }

    /**
     * UploadPictureListVo uses this creator to rebuild its elements.
     */
    public static final Creator<UploadPictureVo> CREATOR = new Creator<UploadPictureVo>() {
        @Override
        public UploadPictureVo createFromParcel(Parcel source) {
            return new UploadPictureVo(source);
        }

        @Override
        public UploadPictureVo[] newArray(int size) {
            return new UploadPictureVo[size];
        }
    };
}
