/*
 * Wraps a list of UploadPictureVo so it can be passed through a Parcel as a single object. The
 * list is written as a typed list and rebuilt with UploadPictureVo.CREATOR, so every element is
 * restored as an UploadPictureVo.
 */
package com.ralsavex.check.common.pictureselect.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class UploadPictureListVo  implements Parcelable {


    private List<UploadPictureVo> uploadPictureVos;

    public UploadPictureListVo() {
    }

    protected UploadPictureListVo(Parcel in) {
        // For a list that was written as null, createTypedArrayList returns null, so the field
        // stays null after the round trip.
        this.uploadPictureVos = in.createTypedArrayList(UploadPictureVo.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each element through its own writeToParcel, preceded by the element count.
        dest.writeTypedList(uploadPictureVos);
    }


    /**
     * Used by the Parcel framework to rebuild the wrapper and its arrays.
     */
    public static final Creator<UploadPictureListVo> CREATOR = new Creator<UploadPictureListVo>() {
        @Override
        public UploadPictureListVo createFromParcel(Parcel source) {
            return new UploadPictureListVo(source);
        }

        @Override
        public UploadPictureListVo[] newArray(int size) {
            return new UploadPictureListVo[size];
        }
    };


    public List<UploadPictureVo> getUploadPictureVos() {
        return uploadPictureVos;
    }

    public void setUploadPictureVos(List<UploadPictureVo> uploadPictureVos) {
        this.uploadPictureVos = uploadPictureVos;
    }
}
