/*
 * Runs a batch of image uploads through a fixed thread pool and relays their events to an
 * UploadCallback on the thread that built the manager. At most three UploadTask workers run at
 * once. start may first show a confirmation dialog when the device is off wifi and the estimated
 * decode memory is large; otherwise dispatch starts one task per slot. When a task finishes an
 * image it calls runNextOrFinish, which hands it the next queued image or counts it down. When the
 * last worker finds the queue empty, the round completes, state is reset and the pool is shut
 * down. The cancelled flag gates every event, so task callbacks that arrive after reset are
 * dropped.
 */
package com.ralsavex.check.bussiness.setting.upload;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager implements UploadTask.TaskListener {

    /**
     * Images not yet handed to a task; polled under this object's lock from pool threads.
     */
    private LinkedList<UploadImage> pending = new LinkedList<>();
    private List<UploadTask> tasks = new LinkedList<>();
    private ExecutorService executor;
    private CallbackHandler handler;
    private UploadCallback callback;
    /**
     * Each worker decrements this once when it finds the queue empty; zero means the round is
     * over.
     */
    private volatile int runningCount;// 本轮正在执行的任务数
    private volatile int maxConcurrent = 3;// 最大同时上传数量
    private volatile boolean cancelled;// 是否处于停止状态
    /**
     * Sum of per-image fractions, not divided by the count: one image at 0.5 and one finished
     * image give 1.5.
     */
    private volatile double totalProgress;// 总进度
    /**
     * Last fraction reported per image, so each update adds only the change. For example, 0.2 then
     * 0.6 adds 0.2 and then 0.4.
     */
    private final Map<UploadImage, Float> reportedProgress = new ConcurrentHashMap<>();
    private int totalCount;// 总数量
    private FragmentManager mFragmentManager;
    /**
     * When false, start never shows the wifi dialog.
     */
    private boolean checkWifi = true;// 是否检查wifi

    public UploadManager(List<UploadImage> initPending, UploadCallback callback, FragmentManager manager) {
        // A Handler built with no Looper binds to the calling thread's Looper. The constructor
        // must therefore run on a thread that has one, and every handler callback is delivered
        // there.
        this.handler = new CallbackHandler();
        // The pool is sized from the starting cap of 3.
        this.executor = Executors.newFixedThreadPool(maxConcurrent);
        this.pending.addAll(initPending);
        this.callback = callback;
        this.mFragmentManager = manager;
        // totalCount is set here and zeroed by reset; images added later do not change it.
        this.totalCount = initPending.size();
    }

    private synchronized void enqueue(UploadImage image) {
        pending.add(image);
    }

    /**
     * If the manager is in the stopped state, as after a finished round's reset, adding an image
     * starts a new round at once. Otherwise the image waits in the queue until a running task
     * polls it.
     */
    public void addImage(UploadImage image) {
        enqueue(image);
        if (cancelled) {
            dispatch();
        }
    }

    /**
     * Setting cancelled makes every later task callback and send method return early, so tasks
     * still on the pool go silent. It also restores the cap that dispatch may have lowered.
     */
    private synchronized void reset() {
        cancelled = true;
        tasks.clear();
        pending.clear();
        runningCount = 0;
        maxConcurrent = 3;
        totalCount = 0;
        totalProgress = 0;
        reportedProgress.clear();
    }

    /**
     * dispatch runs here only when check returns false; when it returns true, the dialog's
     * callback decides.
     */
    public void start() {
        cancelled = false;
        if (!check()) {
            dispatch();
        }
    }

    /**
     * Concurrency is capped at the queue size, e.g. 2 pending images give 2 tasks and runningCount
     * 2. The lowered value stays until reset. With an empty queue it resets after onBatchStart and
     * never sends onComplete.
     */
    private void dispatch() {
        cancelled = false;
        // A finished round shuts the pool down, so a later round gets a new one.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(maxConcurrent);
        }
        if (callback != null) {
            // onBatchStart is called directly on the calling thread, not through the handler as
            // the other events are.
            callback.onBatchStart();
        }
        if (maxConcurrent > pending.size()) {
            maxConcurrent = pending.size();
        }
        // Each started task must later find the queue empty and decrement this, so the round ends
        // only after all of them have.
        runningCount = maxConcurrent;
        tasks.clear();
        if (maxConcurrent == 0) {
            reset();
            return;
        }
        for (int i = 0; i < maxConcurrent; i++) {
            UploadImage image = pollNext();
            // pollNext does not return null here because the cap was matched to the queue size.
            UploadTask task = new UploadTask(image, this);
            tasks.add(task);
            // Start is sent here and again by the task's onStart, so onImageStart can arrive twice
            // for the images of this first wave.
            sendStart(image);
            task.execute(executor);
        }
    }

    /**
     * True only when wifi checking is on, the device is off wifi and the memory estimate exceeds
     * its threshold. The dialog is shown only if a FragmentManager was given.
     */
    private boolean check() {
        boolean res = checkWifi && !AppUtils.getDeviceInfo().isWifi() && exceedsMemoryBudget();
        if (res && mFragmentManager != null) {
            DialogBuilder.create()
                    .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig().setContent("当前网络不是wifi网络，确定继续上传吗")
                            .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.fr), AppUtils.getAppProvider().getString(R.string.fs)}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            // Position 1002 continues with dispatch; 1000 and 1001 send onCancel
                            // instead.
                            switch (event.getPosition()) {
                                case 1000:
                                case 1001:
                                    sendCancel();
                                    break;
                                case 1002:
                                    dispatch();
                                    break;
                            }
                        }
                    }).show(mFragmentManager);
        }
        return res;
    }

    /**
     * 检查内存是否够用
     *
     * @return 内存不够用返回true；否则返回false
     */
    public boolean exceedsMemoryBudget() {
        if (null == pending) {
            return false;
        }

        int needMemorySize = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (UploadImage uploadImage : pending) {
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uploadImage.getPath(), options);
            options.inJustDecodeBounds = false;
            // Estimates 4 bytes per pixel with each side capped at 1080. For example, an image
            // 2000 wide and 500 high adds 500*1080*4 = 2160000.
            if (options.outHeight > 1080 && options.outWidth > 1080) {//1080*1080*4
                needMemorySize = needMemorySize + 4665600;
            } else if (options.outHeight > 1080 && options.outWidth < 1080) {//宽*1080*4
                needMemorySize = needMemorySize + options.outWidth * 1080 * 4;
            } else if (options.outHeight < 1080 && options.outWidth > 1080) {//1080*高*4
                needMemorySize = needMemorySize + options.outHeight * 1080 * 4;
            } else {//宽*高*4
                needMemorySize = needMemorySize + options.outHeight * options.outWidth * 4;
            }
        }

        // The summed estimate is compared with a fixed byte threshold.
        return needMemorySize > 2097152;
    }

    @Override
    public void onFailed(UploadTask task, UploadImage image) {
        // After reset these callbacks return early, so events from tasks of a stopped round are
        // dropped.
        if (cancelled) { return; }
        sendFailed(image);
        runNextOrFinish(task);
    }

    @Override
    public void onStart(UploadImage image) {
        if (cancelled) { return; }
        sendStart(image);
    }

    @Override
    public void onSuccess(UploadTask task, UploadImage image) {
        if (cancelled) { return; }
        // Forces the fraction to 1 even if the last chunk report came earlier.
        image.setProgress(1);
        sendImageProgress(image);
        // This adds only what remains of 1 after the fractions already added by onProgress for this image.
        Float lastDone = reportedProgress.put(image, 1f);
        totalProgress += 1 - (lastDone == null ? 0 : lastDone);
        sendTotalProgress();
        sendSuccess(image);
        runNextOrFinish(task);
    }

    @Override
    public void onProgress(float progress, UploadTask task, UploadImage image) {
        if (cancelled) { return; }
        image.setProgress(progress);
        sendImageProgress(image);
        Float last = reportedProgress.put(image, progress);
        // Adds only the change since the last report for this image: 0.3 after 0.1 adds 0.2.
        totalProgress += 1.0 * progress - (last == null ? 0 : last);
        sendTotalProgress();
    }

    /**
     * Runs on a pool thread and is synchronized, so concurrent tasks cannot poll the same image or
     * race on runningCount. The finished task object is reset and resubmitted for the next image.
     */
    private void runNextOrFinish(UploadTask task) {
        if (cancelled) { return; }
        synchronized (this) {
            if (pending.size() > 0) {// 需要执行下一个任务
                task.reset(pollNext());
                task.execute(executor);
            } else {// 本轮所有任务全部执行完
                // This worker has no image left, so it leaves the round.
                runningCount--;
                if (runningCount == 0 && callback != null) {
                    // sendComplete must come before reset, because reset sets cancelled and every
                    // send method returns early once it is set.
                    sendComplete();
                }
                if (runningCount == 0) {
                    reset();
                    // Shutting down lets the finished round's threads exit; dispatch builds a new
                    // pool next time.
                    executor.shutdown();
                }
            }
        }
    }

    private UploadImage pollNext() {
        return pending.pollFirst();
    }

    private void sendTotalProgress() {
        if (cancelled) { return; }
        Message message = new Message();
        message.what = 1;
        message.obj = totalProgress;
        handler.sendMessage(message);
    }

    private void sendFailed(UploadImage image) {
        if (cancelled) { return; }
        // image is null when a task ran without an image.
        if (image != null) {
            image.setErrCode(1);
        }
        Message message = new Message();
        message.what = 7;
        message.obj = image;
        handler.sendMessage(message);
    }

    private void sendSuccess(UploadImage image) {
        if (cancelled) { return; }
        image.setErrCode(2);
        Message message = new Message();
        message.what = 2;
        message.obj = image;
        handler.sendMessage(message);
    }

    private void sendComplete() {
        if (cancelled) { return; }
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    private void sendStart(UploadImage image) {
        if (cancelled) { return; }
        Message message = new Message();
        message.what = 4;
        message.obj = image;
        handler.sendMessage(message);
    }

    private void sendImageProgress(UploadImage image) {
        if (cancelled) { return; }
        Message message = new Message();
        message.what = 5;
        message.obj = image;
        handler.sendMessage(message);
    }

    private void sendCancel() {
        if (cancelled) { return; }
        Message message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }

    /**
     * Maps message codes to callback methods on the constructing thread's Looper: 1 total
     * progress, 2 success, 3 complete, 4 start, 5 image progress, 6 cancel, 7 failure.
     */
    class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback == null) {
                return;
            }
            // Per-image progress messages are frequent and are not logged.
            if (msg.what != 5) {
                Logger.d("test -> " + (msg.obj == null ? "null" : msg.obj));
            }
            switch (msg.what) {
                case 1:
                    // totalProgress travels boxed as a Double in obj and is unboxed here.
                    callback.onTotalProgress((double) msg.obj);
                    break;
                case 2:
                    callback.onImageSuccess((UploadImage) msg.obj);
                    break;
                case 3:
                    callback.onComplete();
                    break;
                case 4:
                    callback.onImageStart((UploadImage) msg.obj);
                    break;
                case 5:
                    callback.onImageProgress((UploadImage) msg.obj);
                    break;
                case 6:
                    callback.onCancel();
                    break;
                case 7:
                    callback.onImageFailed(((UploadImage) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every method except onBatchStart is called on the handler's thread.
     */
    public interface UploadCallback {
        void onBatchStart();
        void onTotalProgress(double totalProgress);
        void onImageStart(UploadImage image);
        void onImageProgress(UploadImage image);
        void onImageSuccess(UploadImage image);
        void onImageFailed(UploadImage image);
        void onCancel();
        void onComplete();
    }
}
