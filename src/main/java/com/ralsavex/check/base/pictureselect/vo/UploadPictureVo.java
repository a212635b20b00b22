/*
 * Holds one picture to be uploaded or shown: a local file path, a thumbnail, a remote name,
 * template and model icons, a description, a selection flag and a result code. The getNeedShow and
 * getNeedUpload methods pick which source to use, trying local files before remote ones. The state
 * travels through an Android Parcel, where writeToParcel and the Parcel constructor handle the
 * same twelve fields in the same order.
 */
package com.ralsavex.check.base.pictureselect.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.PathUtils;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;

@Keep
public class UploadPictureVo implements Parcelable{

    private String filePath;//上传路径

    private String thumbnailPath;//压缩后的缩略图路径

    public static final int CODE_UPLOAD_SUCCESS = 0;
    public static final int CODE_UPLOAD_FAIL = -1;
    /**
     * New objects start as a success, and isPicUploadSuccess compares only against
     * CODE_UPLOAD_SUCCESS, so any other code counts as not successful.
     */
    private int code=CODE_UPLOAD_SUCCESS;

    public int getCode() {
        return code;
    }

    public boolean isPicUploadSuccess(){
        return code==CODE_UPLOAD_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Only status 1 is selected. setPicSelected stores 1 or 0, and a new object starts at 0, so it
     * starts unselected.
     */
    public boolean isPicSelected() {
        return 1==picSelectedStatus;
    }

    public void setPicSelected(boolean picSelected) {
        if(picSelected){
            this.picSelectedStatus = 1;
        }else{
            this.picSelectedStatus = 0;
        }
    }

    private int picSelectedStatus;

    private String outline;

    private String sample;



    private String templateId = "-1";//上传图片绑定模板ID，未绑定之前给定初始值


    private  String icon;//上传图片绑定机型小图标


    private String outsideIcon;//上传图片绑定的外部机型小图标



    private String desc;//图片描述信息



    private  float precent;

    private  String remoteUrlName;

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public UploadPictureVo() {
    }

    public UploadPictureVo(String filePath) {
        this.filePath=filePath;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOutsideIcon() {
        return outsideIcon;
    }

    public void setOutsideIcon(String outsideIcon) {
        this.outsideIcon = outsideIcon;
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
     * Returns the desc field, the same value set by setDesc and parceled as desc.
     */
    public String getModelName() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Tries, in order: the thumbnail, the local file, the remote name joined to the image base URL
     * when it is not already a web URL, and the model icon at ICON_IMAGE_SIZE. For example, with
     * no thumbnail or file and a remote name of a.jpg, the result is the base URL plus a.jpg. A
     * remote name that is a web URL is skipped and falls through to the icon, and an empty string
     * comes back when nothing applies.
     */
    public String getNeedShowSmallFilePath(){
        if(!TextUtils.isEmpty(thumbnailPath)){
            return thumbnailPath;
        }else if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }else if(!TextUtils.isEmpty(remoteUrlName) && !AppUtils.getUrlHelper().isWebUrl(remoteUrlName)){
            return  PathUtils.getImageBaseUrl()+remoteUrlName;
        }else if(!TextUtils.isEmpty(icon)){//使用具体机型照片缩略图
            return ImageUrlUtils.getImageUrl(icon, ImageConfig.ICON_IMAGE_SIZE);
        }else{
            return "";
        }
    }

    /**
     * Same order as getNeedShowSmallFilePath, except that the last fallback uses outsideIcon
     * instead of icon.
     */
    public String getNeedShowOutsideIconSmallFilePath(){
        if(!TextUtils.isEmpty(thumbnailPath)){
            return thumbnailPath;
        }else if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }else if(!TextUtils.isEmpty(remoteUrlName) && !AppUtils.getUrlHelper().isWebUrl(remoteUrlName)){
            return  PathUtils.getImageBaseUrl()+remoteUrlName;
        }else if(!TextUtils.isEmpty(outsideIcon)){//外部私有机型照片缩略图
            return ImageUrlUtils.getImageUrl(outsideIcon, ImageConfig.ICON_IMAGE_SIZE);
        }else{
            return "";
        }
    }

    /**
     * Skips the thumbnail and icons and uses only the local file or a remote name joined to the
     * base URL. Here a remote name counts as complete when it starts with "http", and such a name
     * gives an empty string.
     */
    public String getNeedShowBigFielPath(){
        if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }else if(!TextUtils.isEmpty(remoteUrlName) && !remoteUrlName.startsWith("http")){
            return  PathUtils.getImageBaseUrl()+remoteUrlName;
        }else{
            return "";
        }
    }

    /**
     * Prefers the local file; otherwise returns the remote name as stored, which can be null or
     * empty.
     */
    public String getNeedUploadFilePath(){
        if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }else{
            return remoteUrlName;
        }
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



    /**
     * Raw Creator type; the helper methods forward to the Parcel constructor and to array
     * creation.
     */
    public static final Parcelable.Creator<UploadPictureVo> CREATOR = new Parcelable.Creator() {
        public UploadPictureVo createUploadPictureVo(Parcel source) {
            return new UploadPictureVo(source);
        }

        public UploadPictureVo[] newUploadPictureVoArray(int size) {
            return new UploadPictureVo[size];
        }

        @Override
        public UploadPictureVo createFromParcel(Parcel in) {
            return createUploadPictureVo(in);
        }

        @Override
        public UploadPictureVo[] newArray(int size) {
            return newUploadPictureVoArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format, and the Parcel constructor reads the same twelve values
     * in the same order. Adding or moving a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
     * Overwrites every field, including the templateId default of "-1", with the values written by
     * writeToParcel.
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
}
