/*
 * Base class of optional hooks for picture selection and upload events. Every method has a
 * default, so subclasses override only the events they need. By default no picture is required.
 */
package com.ralsavex.check.base.pictureselect.listener;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;

import java.util.List;

public abstract class SimpleSelectCallback {
    public boolean isPictureRequired() {
        return false;
    }

    public void onUploadPathsChanged(@Nullable List<String> pathList) {

    }

    public void onUploadFailureSkipped(List<UploadPictureVo> uploadPictureVoList) {

    }

    public void onCoverSelected(int index) {

    }

    public void onPictureDeleted(int index) {

    }

    public void onAddPictureClicked(int index) {

    }
}
