/*
 * Uploads a list of entities with up to three running at once on a fixed thread pool, keeping the
 * rest in a queue. start may first show a confirmation dialog when the device is not on Wi-Fi and
 * the estimated size is large. startUploads then opens one slot per concurrent task, and each
 * finished task is reused for the next queued entity until the queue is empty. Worker-thread
 * callbacks become numbered Messages delivered to the SchedulerListener through a Handler on the
 * thread that built the scheduler. After reset marks the scheduler cancelled, every callback and
 * notify method returns without acting.
 */
package com.ralsavex.check.base.pictureselect.imageupload;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.R;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片上传调度类，最多3个并发上传任务
 * 其余需要上传的图片任务进入队列中等待，直到前面任务完成
 */
public class UploadScheduler implements ImageUploadTask.UploadCallback {


    private LinkedList<PublishImageUploadEntity> pendingQueue = new LinkedList<>(); // 缓存需要上传的图片任务

    private List<ImageUploadTask> runningTasks = new LinkedList<>(); // 正在上传的图片任务

    private ExecutorService executor;

    private int totalCount;
    private double totalProgress;
    private SchedulerListener listener;
    /**
     * Number of worker slots; startUploads lowers it to the queue size (for example, 2 images give
     * 2 slots), and reset restores 3.
     */
    private volatile int maxConcurrent = 3; // 同时三个并发上传任务
    /**
     * Slots still working; each slot decrements it once when it finds the queue empty, and the
     * last one triggers completion.
     */
    private volatile int activeCount;   // 尚未结束的上传任务数
    /**
     * Set by reset and cleared by startUploads; it is checked first in every callback so late
     * events from worker threads are dropped after cancel or completion.
     */
    private volatile boolean cancelled;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the scheduler, and all listener calls run there.
     */
    private EventHandler handler = new EventHandler();
    /**
     * Last reported progress per local image path, used to add only the change since the previous
     * report to totalProgress.
     */
    private ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>();

    private boolean warnOnMobile = true; //是否在移动网络上弹框警告
    private FragmentManager mFragmentManager;

    public UploadScheduler(List<PublishImageUploadEntity> entityList, SchedulerListener listener, FragmentManager fragmentManager) {
        this.executor = Executors.newFixedThreadPool(3);
        pendingQueue.addAll(entityList);
        this.listener = listener;
        this.totalCount = AppUtils.getCollectionUtils().getSize(pendingQueue);
        this.mFragmentManager = fragmentManager;
    }

    public void setWarnOnMobile(boolean isWarnOnMobile) {
        this.warnOnMobile = isWarnOnMobile;
    }

    /**
     * Clears state before stopping the pool, so tasks interrupted by shutdownNow find cancelled
     * set and report nothing; this path sends no onCancel to the listener.
     */
    public void cancelAll() {
        reset();
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * 重置上传数据
     */
    private synchronized void reset() {
        cancelled = true;
        runningTasks.clear();
        pendingQueue.clear();
        progressMap.clear();
        totalProgress = 0;
        totalCount = 0;
        activeCount = 0;
        maxConcurrent = 3;
    }

    private boolean needsMobileWarning() {
        return warnOnMobile && !AppUtils.getDeviceInfo().isWifi() && isLargeTotalSize();
    }

    public void start() {
        // Without a FragmentManager the dialog cannot be shown, so uploads start directly even on
        // mobile networks.
        if (needsMobileWarning() && mFragmentManager != null) {
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig().setContent("当前网络不是wifi网络，确定继续上传吗")
                            .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.check_base_dialog_default_cancel), AppUtils.getAppProvider().getString(R.string.check_base_dialog_default_ok)}))
                    .setStyle(new DialogButtonConfig().setPosition(0)).setCallback(new DialogCallback() {
                @Override
                public void onEvent(DialogEvent event) {
                    switch (event.getPosition()) {
                        // Position 1001 reports cancellation to the listener and 1002 starts the
                        // uploads; any other position does nothing and leaves the queue untouched.
                        case 1001:
                            notifyCancelled();
                            break;
                        case 1002:
                            startUploads();
                            break;
                        default:
                            break;
                    }
                }
            }).show(mFragmentManager);
        } else {
            startUploads();
        }
    }

    private synchronized void startUploads() {
        cancelled = false;
        if (listener != null) {
            listener.onStart();
        }
        // Caps the slots at the queue size so no slot polls an empty queue, which would hand a
        // null entity to a task.
        if (maxConcurrent > pendingQueue.size()) {
            maxConcurrent = pendingQueue.size();
        }

        activeCount = maxConcurrent;
        runningTasks.clear();
        // With no images, completion is sent before reset, because reset sets cancelled and would
        // make notifyComplete return early.
        if (maxConcurrent == 0) {
            // 图片数为0
            notifyComplete();
            reset();
            return;
        }

        for (int i = 0; i < maxConcurrent; i++) {
            // The pool is shut down after a finished run or after cancelAll, so a new one is
            // created before submitting.
            if (executor.isTerminated() || executor.isShutdown()) {
                this.executor = Executors.newFixedThreadPool(3);
            }
            PublishImageUploadEntity entity = pollNextEntity();
            ImageUploadTask task = new ImageUploadTask(entity, this);
            runningTasks.add(task);
            // The entity is reported as started here, and again when the task calls onStart.
            notifyStarted(entity);
            task.submit(executor);
        }
    }

    /**
     * 图片的估算总大小超过2M时，才显示wifi状态提示弹框
     */
    private boolean isLargeTotalSize() {
        if (pendingQueue == null) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        int totalSize = 0;
        // Worked example: a 3000 by 2000 image exceeds 1080 on both sides and counts as
        // 1080*1080*4 = 4,665,600 bytes, above the 2,097,152-byte limit, so one such image
        // triggers the warning. Only the bounds are decoded, so no pixels are loaded.
        for (PublishImageUploadEntity entity : pendingQueue) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(entity.getLocalImagePath(), options);
            options.inJustDecodeBounds = false;

            // A side of exactly 1080 matches neither > nor <; for example, height 1080 and width
            // 2000 fall to the last branch and count 1080*2000*4.
            if (options.outHeight > 1080 && options.outWidth > 1080) {
                totalSize += 1080 * 1080 * 4;
            } else if (options.outHeight > 1080 && options.outWidth < 1080) {
                totalSize += options.outWidth * 1080 * 4;
            } else if (options.outHeight < 1080 && options.outWidth > 1080) {
                totalSize += options.outHeight * 1080 * 4;
            } else {
                totalSize += options.outHeight * options.outWidth * 4;
            }
        }
        if (totalSize > 1024 * 1024 * 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 子线程回调，当前任务失败了
     */
    @Override
    public void onFailed(ImageUploadTask task, PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        notifyTaskFailed(entity);
        dispatchNext(task);
    }

    /**
     * 任务开始
     */
    @Override
    public void onStart(PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        notifyStarted(entity);
    }

    /**
     * 子线程回调，当前任务成功
     */
    @Override
    public void onComplete(ImageUploadTask task, PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        if (entity != null) {
            // Progress is forced to 1.0 so the change added to the total covers whatever the last
            // progress report left out.
            entity.setProgress(1.0);
        }
        notifyProgress(entity);
        updateTotalProgress(entity);
        notifyTaskSucceeded(entity);
        dispatchNext(task);
    }

    /**
     * 子线程回调，当前任务进度
     */
    @Override
    public void onProgress(float newProgress, ImageUploadTask task, PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        if (entity != null) {
            entity.setProgress(newProgress);
        }
        notifyProgress(entity);
        updateTotalProgress(entity);
    }

    private void dispatchNext(ImageUploadTask task) {
        if (cancelled) {
            return;
        }
        // Worker threads that finish at the same time all change the queue and activeCount, so
        // this block is synchronized.
        synchronized (this) {
            if (pendingQueue.size() > 0) {
                // The finished task is reused for the next queued entity instead of creating a new
                // one, so the number of slots stays fixed.
                task.reset(pollNextEntity());
                task.submit(executor);
            } else {
                activeCount--;
                if (activeCount == 0) {
                    // Completion is sent before reset for the same reason as in startUploads;
                    // shutdown then lets the pool threads end.
                    notifyComplete();
                    reset();
                    executor.shutdown();
                }
            }
        }
    }

    private PublishImageUploadEntity pollNextEntity() {
        return pendingQueue.pollFirst();
    }

    /**
     * 获取计算整体进度，首先获取之前存储的进度，再用这次的进度减去，然后算出总进度携带在Message上进行回调
     * totalCount上面指定了提交多少任务，即需要上传多少张图片
     */
    private synchronized void updateTotalProgress(PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }

        if (entity != null) {
            Double beforeProgress = progressMap.get(entity.getLocalImagePath());
            // Example: an image reported at 0.4 and then at 1.0 adds 0.4 and then 0.6; with three
            // images and only this one done, the total becomes 1.0 / 3 ≈ 0.333.
            double progress = entity.getProgress() - (beforeProgress == null ? 0 : beforeProgress);
            totalProgress += progress;
            progressMap.put(entity.getLocalImagePath(), entity.getProgress());
        }

        Message msg = Message.obtain();
        msg.what = 1;
        // Both branches promote to double, so msg.obj is always a Double and the (double) cast in
        // the handler succeeds.
        msg.obj = totalCount == 0 ? 0 : totalProgress / totalCount;
        handler.sendMessage(msg);
    }

    private void notifyTaskFailed(@Nullable PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        if (entity != null) {
            entity.setCode(1);
        }
        Message msg = Message.obtain();
        msg.what = 7;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private void notifyTaskSucceeded(PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        if (entity != null) {
            entity.setCode(2);
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private void notifyComplete() {
        if (cancelled) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    private void notifyStarted(PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private void notifyProgress(PublishImageUploadEntity entity) {
        if (cancelled) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private void notifyCancelled() {
        if (cancelled) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 6;
        handler.sendMessage(msg);
    }

    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }
            if (msg.what != 5) {
                // Every message except per-entity progress is logged with its payload.
                Logger.d("test", msg.obj == null ? "null" : msg.obj);
            }
            switch (msg.what) {
                case 1:
                    // Each what code maps to one listener method: 1 total progress, 2 success, 3
                    // complete, 4 started, 5 entity progress, 6 cancel, 7 failure.
                    listener.onTotalProgress((double) msg.obj);
                    break;
                case 2:
                    listener.onEntitySucceeded((PublishImageUploadEntity) msg.obj);
                    break;
                case 3:
                    listener.onComplete();
                    break;
                case 4:
                    listener.onEntityStarted((PublishImageUploadEntity) msg.obj);
                    break;
                case 5:
                    listener.onEntityProgress((PublishImageUploadEntity) msg.obj);
                    break;
                case 6:
                    listener.onCancel();
                    break;
                case 7:
                    listener.onEntityFailed((PublishImageUploadEntity) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 上传调度回调，在主线程通知各任务及整体上传的状态
     */
    public interface SchedulerListener {
        void onStart();

        void onTotalProgress(double progress);

        void onEntitySucceeded(PublishImageUploadEntity entity);

        void onComplete();

        void onEntityStarted(PublishImageUploadEntity entity);

        void onEntityProgress(PublishImageUploadEntity entity);

        void onCancel();

        void onEntityFailed(@Nullable PublishImageUploadEntity publishImageUploadEntity);
    }

}
