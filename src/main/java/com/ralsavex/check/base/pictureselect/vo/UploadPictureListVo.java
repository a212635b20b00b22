/*
 * Wraps a list of UploadPictureVo so it can pass through an Android Parcel: writeTypedList sends
 * it, and UploadPictureVo.CREATOR rebuilds it as an ArrayList.
 */
package com.ralsavex.check.base.pictureselect.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class UploadPictureListVo implements Parcelable{


    private List<UploadPictureVo> uploadPictureVos;

    public List<UploadPictureVo> getUploadPictureVos() {
        return uploadPictureVos;
    }

    public void setUploadPictureVos(List<UploadPictureVo> uploadPictureVos) {
        this.uploadPictureVos = uploadPictureVos;
    }

    /**
     * Uses the raw Creator type; the two public helpers only forward to the Parcel constructor and
     * to array creation.
     */
    public static final Parcelable.Creator<UploadPictureListVo> CREATOR = new Parcelable.Creator() {
        public UploadPictureListVo createUploadPictureListVo(Parcel source) {
            return new UploadPictureListVo(source);
        }

        public UploadPictureListVo[] newUploadPictureListVoArray(int size) {
            return new UploadPictureListVo[size];
        }

        @Override
        public UploadPictureListVo createFromParcel(Parcel in) {
            return createUploadPictureListVo(in);
        }

        @Override
        public UploadPictureListVo[] newArray(int size) {
            return newUploadPictureListVoArray(size);
        }
    };


    public UploadPictureListVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.uploadPictureVos);
    }

    /**
     * Must read in the same form writeToParcel writes; a null list written by writeTypedList comes
     * back as null from createTypedArrayList.
     */
    protected UploadPictureListVo(Parcel in) {
        this.uploadPictureVos = in.createTypedArrayList(UploadPictureVo.CREATOR);
    }
}
