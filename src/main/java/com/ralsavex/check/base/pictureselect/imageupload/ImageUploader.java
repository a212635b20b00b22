/*
 * Wraps UploadScheduler for a list of local image paths and turns its entity-level callbacks into
 * position-based ImageUploadListener calls. The constructor builds one entity per path, uses the
 * path's index as that entity's token, and hands the list to the scheduler. The scheduler
 * callbacks parse the token back into that index. Callbacks arrive through the scheduler's
 * Handler, so completedCount is read and written on that one thread. onComplete collects the
 * upload URLs from the same entity objects, in input order.
 */
package com.ralsavex.check.base.pictureselect.imageupload;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传者用来调度上传任务的类
 */
public class ImageUploader implements UploadScheduler.SchedulerListener {

    private ImageUploadListener callback;
    private UploadScheduler scheduler;
    /**
     * Number of entities reported as succeeded so far; it is passed along with every
     * total-progress event.
     */
    private int completedCount;

    private List<PublishImageUploadEntity> entities;

    /**
     * A null or empty path list gives zero entities, and start then makes the scheduler report
     * completion at once.
     */
    public ImageUploader(List<String> imagePaths, ImageUploadListener callback, FragmentManager fragmentManager) {
        int size = AppUtils.getCollectionUtils().getSize(imagePaths);

        entities = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PublishImageUploadEntity entity = new PublishImageUploadEntity();
            // The token is the position as a string; for example, the third path gets "2", and the
            // callbacks below parse it back to 2 to address the caller's item.
            entity.setToken(String.valueOf(i));
            entity.setLocalImagePath(imagePaths.get(i));
            entities.add(entity);
        }

        this.callback = callback;
        this.scheduler = new UploadScheduler(entities, this, fragmentManager);
    }


    /**
     * 开始上传
     */
    public void start() {
        scheduler.start();
    }

    public void setWarnOnMobile(boolean warnOnMobile) {
        scheduler.setWarnOnMobile(warnOnMobile);
    }

    /**
     * 取消上传
     */
    public void cancelAll() {
        scheduler.cancelAll();
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onUploadStart();
        }
    }

    @Override
    public void onTotalProgress(double progress) {
        if (callback != null) {
            // The scheduler sends the total progress for a finished entity before its success
            // event, so this count does not yet include that entity.
            callback.onProgress((float) progress, completedCount);
        }
    }

    @Override
    public void onEntitySucceeded(PublishImageUploadEntity entity) {
        if (callback != null) {
            callback.onItemSucceeded(AppUtils.getNumberParser().parseInt(entity.getToken()));
        }
        completedCount++;
    }

    @Override
    public void onComplete() {
        int size = AppUtils.getCollectionUtils().getSize(entities);
        List<String> uploadUrlList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PublishImageUploadEntity entity = entities.get(i);
            if (entity != null) {
                // Keeps one slot per entity even when it has no URL; for example, paths [a, b]
                // where only a uploaded give ["urlA", ""], so indexes stay aligned with the input
                // paths.
                uploadUrlList.add(TextUtils.isEmpty(entity.getUploadUrl()) ? "" : entity.getUploadUrl());
            }
        }
        if (callback != null) {
            callback.onUploadResult(uploadUrlList.toArray(new String[uploadUrlList.size()]));
        }
    }

    @Override
    public void onEntityStarted(PublishImageUploadEntity entity) {
        if (callback != null) {
            callback.onItemStarted(AppUtils.getNumberParser().parseInt(entity.getToken()));
        }
    }

    @Override
    public void onEntityProgress(PublishImageUploadEntity entity) {
        if (callback != null) {
            // Per-item progress is the entity's own 0.0 to 1.0 value, which the scheduler sets to
            // 1.0 when the item completes.
            callback.onProgress(AppUtils.getNumberParser().parseInt(entity.getToken()), (float) entity.getProgress());
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onUploadCancel();
        }
    }

    @Override
    public void onEntityFailed(@Nullable PublishImageUploadEntity entity) {

    }


    public interface ImageUploadListener {
        /**
         * 上传任务开始
         */
        void onUploadStart();

        /**
         * 取消上传
         */
        void onUploadCancel();

        /**
         * 上传进度回调，包含总体进度和完成任务数量
         *
         * @param progress       进度百分比，0.0f - 1.0f
         * @param completedCount 已经完成的子任务数量
         */
        void onProgress(float progress, int completedCount);

        /**
         * 单张图片上传成功
         */
        void onItemSucceeded(int position);

        /**
         * 单张图片开始上传
         *
         * @param position 图片`position`
         */
        void onItemStarted(int position);

        /**
         * 单个上传子项目进度回调
         *
         * @param position 子任务`position`
         * @param progress 子任务完成百分比
         */
        void onProgress(int position, float progress);

        /**
         * 上传结果
         *
         * @param uploadUrls 所有子任务的上传地址
         */
        void onUploadResult(String[] uploadUrls);
    }
}
