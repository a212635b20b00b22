/*
 * Drives the upload of the publish screen's chosen images and mirrors upload events back onto
 * them. startUpload cancels any running batch, builds one upload entity for each image not yet
 * completed, and hands them to a new UploadScheduler. The scheduler's callbacks find the matching
 * ImageInfo by local path, update its state, percent or remote URL, and ask the fragment to redraw
 * that row. The image list belongs to the fragment and is read fresh on every callback.
 */
package com.ralsavex.check.bussiness.ugc.publish;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.pictureselect.imageupload.PublishImageUploadEntity;
import com.ralsavex.check.base.pictureselect.imageupload.UploadScheduler;
import com.ralsavex.check.bussiness.ugc.publish.fragment.UGCPublishFragment;
import com.ralsavex.check.bussiness.ugc.publish.vo.ImageInfo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：图片上传Presenter
 */
public class ImageUploadPresenter {
    /**
     * Last overall progress from onTotalProgress; reset to 0 when a new batch starts.
     */
    private double uploadPercent = 0.0; // 上传过程中的进度。
    private UGCPublishFragment publishFragment;
    /**
     * Null until the first batch with pending images starts; each such startUpload replaces it
     * with a new scheduler.
     */
    private UploadScheduler uploader;
    private UploadScheduler.SchedulerListener uploadCallback = new UploadScheduler.SchedulerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onEntityStarted(PublishImageUploadEntity entity) {
            updateUploadState(entity, ImageInfo.UPLOAD_STATE_UPLOADING);
        }

        @Override
        public void onEntityProgress(PublishImageUploadEntity entity) {
            updateUploadPercent(entity);
        }

        @Override
        public void onEntitySucceeded(PublishImageUploadEntity entity) {
            updateUploadState(entity, ImageInfo.UPLOAD_STATE_SUCCESS);
        }

        @Override
        public void onEntityFailed(@Nullable PublishImageUploadEntity entity) {
            // The entity may be null here; updateUploadState then returns without changes.
            updateUploadState(entity, ImageInfo.UPLOAD_STATE_ERROR);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onTotalProgress(double progress) {
            uploadPercent = progress;
            publishFragment.updateUploadProgress(progress);
        }
    };

    public ImageUploadPresenter(UGCPublishFragment publishFragment) {
        this.publishFragment = publishFragment;
    }

    /************************
     * 上传图片相关业务逻辑
     **********************/
    public void updateUploadState(PublishImageUploadEntity entity, int state) {
        // There is nothing to match without an entity or without images.
        if (entity == null || AppUtils.getCollectionUtils().isEmpty(publishFragment.getImages())) {
            return;
        }
        for (int i = 0, size = AppUtils.getCollectionUtils().getSize(publishFragment.getImages()); i < size; i++) {
            ImageInfo info = AppUtils.getCollectionUtils().getItem(publishFragment.getImages(), i);
            // Images are matched by local path and the first match wins, so two images with the
            // same path share one upload's state.
            if (info != null && TextUtils.equals(info.getLocalPath(), entity.getLocalImagePath())) {
                info.setUploadState(state);
                // The remote URL is copied only once the new state counts as completed; the
                // adapter then shows the remote thumbnail instead of the local file.
                if (info.isUploadCompleted()) {
                    info.setRemotePath(entity.getUploadUrl());
                }
                publishFragment.notifyImageChanged(i);
                break;
            }
        }
    }

    public void updateUploadPercent(PublishImageUploadEntity entity) {
        if (entity == null || AppUtils.getCollectionUtils().isEmpty(publishFragment.getImages())) {
            return;
        }
        for (int i = 0, size = AppUtils.getCollectionUtils().getSize(publishFragment.getImages()); i < size; i++) {
            ImageInfo image = AppUtils.getCollectionUtils().getItem(publishFragment.getImages(), i);
            if (image != null && TextUtils.equals(image.getLocalPath(), entity.getLocalImagePath())) {
                image.setPercent(entity.getProgress());
                publishFragment.notifyImageChanged(i);
                break;
            }
        }
    }

    public void startUpload() {
        // The previous batch is cancelled first so that two schedulers never report into the same
        // images.
        cancelUpload();
        if (AppUtils.getCollectionUtils().isEmpty(publishFragment.getImages())) {
            return;
        }
        List<PublishImageUploadEntity> list = new ArrayList<>();
        for (ImageInfo image : publishFragment.getImages()) {
            // Completed images are skipped, so calling this again sends only images that are not
            // yet completed.
            if (!image.isUploadCompleted()) {
                PublishImageUploadEntity entity = new PublishImageUploadEntity();
                entity.setLocalImagePath(image.getLocalPath());
                list.add(entity);
            }
        }
        if (!AppUtils.getCollectionUtils().isEmpty(list)) {
            uploadPercent = 0;
            uploader = new UploadScheduler(list, uploadCallback, publishFragment.getFragmentManager());
            // Uploads go ahead without a mobile-network warning.
            uploader.setWarnOnMobile(false);
            uploader.start();
        }
    }

    public void cancelUpload() {
        // Does nothing before the first scheduler exists.
        if (uploader != null) {
            uploader.cancelAll();
        }
    }

}
