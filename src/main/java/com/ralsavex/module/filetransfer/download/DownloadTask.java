/*
 * Runs one file download from start to end. The constructor looks up the stored record for this
 * url and path. If the stored md5 still matches the file, it marks the task done; otherwise it
 * loads resume data into model. run() probes the server and picks a chunk count from the response
 * code. It saves model through DataBaseService, starts ChunkDownloadTask jobs on the chunk
 * executor, and waits on a CountDownLatch with one count per chunk. Chunks call back into
 * updateProgress and onError. cancel, stop and markCancelled set the cancelled flag and release
 * the latch so run() can return. Every state change goes through notifyState, which saves model
 * and posts a TransferState to the service handler.
 */
package com.ralsavex.module.filetransfer.download;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.module.filetransfer.FileTransferContext;
import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.TransferTask;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.http.HttpClientHolder;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.netmonitor.NetUtils;
import com.ralsavex.module.filetransfer.service.DataBaseService;
import com.ralsavex.module.filetransfer.service.FileTransferService;
import com.ralsavex.module.filetransfer.state.DownloadListener;
import com.ralsavex.module.filetransfer.state.TransferState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import static com.ralsavex.module.filetransfer.FileUtils.deleteFile;
import static com.ralsavex.module.filetransfer.FileUtils.fileExists;
import static com.ralsavex.module.filetransfer.FileUtils.fileMd5;
import static com.ralsavex.module.filetransfer.FileUtils.getOrNull;
import static com.ralsavex.module.filetransfer.FileUtils.isHttpUrl;
import static com.ralsavex.module.filetransfer.FileUtils.listSize;

/**
 * @description 文件下载任务
 */

public class DownloadTask implements TransferTask, Cloneable, Runnable {

    /**
     * URL given to the builder; the probe requests use it, and finalUrl keeps the URL okhttp
     * actually ended on.
     */
    private String mUrl;
    private String localPath;
    private String id;
    /**
     * Last state passed to notifyState other than 8, copied into model each time.
     */
    private int mState;
    private List<DownloadListener> listeners;

    private String etag;
    private String lastModified;
    private boolean wifiOnly;
    private boolean foreground;
    private Intent intent;
    private Intent extraIntent;

    /**
     * URL of the request that produced the final probe response, after redirects; every chunk
     * downloads from it and it keys the removal of chunk records.
     */
    private String finalUrl;
    /**
     * True when a stored record existed; it makes executeRequest send conditional headers and
     * makes run() drop the old chunk records when the resource changed.
     */
    private boolean resumed;
    private List<ChunkDownloadTask> chunks = new ArrayList<>();

    private boolean completed = false;
    private boolean cancelled;
    /**
     * True when the probe got a 304; run() then keeps totalLength, connectionCount and
     * rangeSupported as loaded from the record.
     */
    private boolean notModified;
    private boolean reportErrors = true;

    /**
     * Boxed so it can stay null until it is loaded from a record or set by the probe; cancel skips
     * the chunk-record removal while it is null.
     */
    private Integer connectionCount;
    long totalLength;
    boolean rangeSupported;
    long downloadedLength;
    /**
     * The record that is saved and handed to listeners; notifyState does nothing while it is null.
     */
    LaunchDownloadModel model;
    private String md5;

    /**
     * Created in run() with one count per chunk; markCancelled counts it down so the wait ends
     * early.
     */
    private CountDownLatch latch;

    /**
     * 构造函数
     */
    public DownloadTask(Builder builder) {
        mUrl = builder.mUrl;
        localPath = builder.localPath;
        listeners = builder.listeners;

        // Hashes url plus localPath with a null chunk index, so the same url and path give the
        // same id and find the same stored record on a later launch.
        id = FileTransferManager.getInstance().getNamer().resolveName(builder.mUrl + builder.localPath, null);

        mState = 0;
        wifiOnly = builder.wifiOnly;
        foreground = builder.foreground;
        intent = builder.intent;
        extraIntent = builder.extraIntent;

        Thread.currentThread().setName(getClass().getSimpleName() + id);
        // 1. 从数据库中查询当前任务的下载进度
        // 2. 构造包含当前下载进度的任务对象
        model = new LaunchDownloadModel();

        // The first record the query returns for this id, or null when there is none.
        LaunchDownloadModel modelFromDb = getOrNull(FileTransferManager.getInstance().getConnectivityHelper().queryDownloads(id), 0);
        // 查看本地文件是否已经存在，并且已下载完成，对比md5值
        md5 = modelFromDb == null ? null : modelFromDb.getMd5();
        // The task counts as done only when the record is in state 7 (the value run() saves after
        // all chunks finish), the file exists at the stored path, and its md5 equals the stored
        // md5.
        if (modelFromDb != null
                && modelFromDb.getState() == 7
                && fileExists(modelFromDb.getLocalPath())
                && md5 != null && md5.equals(fileMd5(modelFromDb.getLocalPath()))) {
            Logger.info("\u6587\u4ef6\u79d2\u4f20\u5b8c\u6210 \u4e0d\u9700\u8981\u518d\u6b21\u4e0b\u8f7d ---> url = " + modelFromDb.getLocalPath());
            model.setLocalPath(modelFromDb.getLocalPath());
            // notifyState does not save state 8, so the stored state 7 and md5 stay as they are
            // for the next check.
            updateState(8, null);
            completed = true;
        } else {
            // 保存下载任务的 Model
            if (modelFromDb != null) {
                resumed = true;
                // md5不匹配/文件被删除的情况下，需要全部重新下载
                if ((modelFromDb.getState() == 7 && !fileMd5(localPath).equals(modelFromDb.getMd5())) ||
                        !fileExists(localPath)) {
                    resetModel(modelFromDb);
                    Logger.error("\u4f46\u662f\u6587\u4ef6md5\u4e0d\u543b\u5408\u6216\u672c\u5730\u6587\u4ef6\u5df2\u88ab\u5220\u9664\uff0c\u5bfc\u81f4\u91cd\u65b0\u4e0b\u8f7d ---> ", 12);
                }

                // From here on the stored path replaces the builder's path.
                localPath = modelFromDb.getLocalPath();
                etag = modelFromDb.getEtag();
                lastModified = modelFromDb.getLastModified();
                connectionCount = modelFromDb.getConnectionCount();
                totalLength = modelFromDb.getTotal();
                rangeSupported = modelFromDb.isRangeSupported();
                // After a reset this is 0, not the stored state.
                mState = modelFromDb.getState();
                md5 = modelFromDb.getMd5();
                downloadedLength = modelFromDb.getDownloadedLength();
                // 同步到当前任务模型
                model.setId(id);
                model.setUrl(mUrl);
                model.setLocalPath(localPath);
                model.setEtag(etag);
                model.setLastModified(lastModified);
                model.setConnectionCount(connectionCount);
                model.setDownloadedLength(downloadedLength);
                model.setTotalLength(totalLength);

                model.setRangeSupported(rangeSupported);
                model.setState(mState);
                model.setMd5(md5);
            } else {
                resumed = false;
                model.setId(id);
                model.setUrl(mUrl);
                model.setLocalPath(localPath);
                model.setDownloadedLength(0);
                model.setState(mState);
                // A new task saves its first record with state 0 and notifies listeners.
                updateState(0, null);
            }
            completed = false;
        }
    }

    /**
     * 线程执行逻辑
     */
    @Override
    public void run() {
        // completed is set only by the constructor's md5 check. The task is only removed from the
        // manager, because state 8 was already posted.
        if (completed) {
            // 移除任务
            FileTransferManager.getInstance().getDownloadTasks().remove(getId());
            FileTransferManager.getInstance().removeTask(getId());
            Logger.info("\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210\u4e86\uff0c\u4e0d\u9700\u8981\u518d\u4e0b\u8f7d");
            return;
        }

        // A cancel can arrive before the thread starts. The same check is repeated after the
        // probe, before the chunks start, and after the wait.
        if (cancelled) {
            updateState(3, null);
            Logger.error("\u6574\u4e2a\u6587\u4ef6\u7684\u4e0b\u8f7d\u4efb\u52a1\u88ab\u53d6\u6d88", 13);
            return;
        }

        Logger.info("\u5f00\u59cb\u4e0b\u8f7d ---> ");
        updateState(1, null);

        long start = System.currentTimeMillis();
        Logger.info("\u542f\u52a8\u4e0b\u8f7d\u7ebf\u7a0b ---> id = " + id);

        // A wifi-only task fails with reason 14 when the device is not on wifi, before any request
        // is made.
        if (wifiOnly && !NetUtils.isWifi(FileTransferContext.sContext)) {
            Logger.error("\u8bd5\u56fe\u5728\u975ewifi\u73af\u5883\u4e0b\uff0c\u542f\u52a8\u5fc5\u987b\u5728wifi\u4e0b\u4f20\u8f93\u7684\u4efb\u52a1\uff0c\u5df2\u505c\u6b62\u8be5\u4efb\u52a1", 14);
            notifyState(9, new IllegalStateException("\u8bd5\u56fe\u5728\u975ewifi\u73af\u5883\u4e0b\uff0c\u542f\u52a8\u5fc5\u987b\u5728wifi\u4e0b\u4f20\u8f93\u7684\u4efb\u52a1\uff0c\u5df2\u505c\u6b62\u8be5\u4efb\u52a1"), 14);
            return;
        }

        try {
            // 获取文件下载信息
            // 重定向操作由okhttp自己完成
            long startTime = System.currentTimeMillis();
            Response response;
            try {
                // Only this exception (bad url or no local file) gets reason 99 here; an
                // IOException from okhttp falls through to the outer catch.
                response = executeRequest();
            } catch (IllegalStateException e) {
                Logger.error("\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38,exception = " + e.getMessage(), 99);
                notifyState(9, e, 99);
                return;
            }

            Logger.info("\u8fde\u63a5\u6587\u4ef6\u8d44\u6e90\u6240\u7528\u65f6\u95f4 ---> " + (System.currentTimeMillis() - startTime));

            if (null == response) {
                return;
            }

            // 请求错误直接返回
            if (response.body() == null) {
                Logger.error("\u8d44\u6e90\u6587\u4ef6\u4e3a\u7a7a", 15);
                notifyState(9, new IllegalStateException("\u8d44\u6e90\u6587\u4ef6\u4e3a\u7a7a"), 15);
                return;
            }

            // 记录设置下载链接
            finalUrl = response.request().url().toString();
            if (cancelled) {
                updateState(3, null);
                Logger.error("\u6574\u4e2a\u6587\u4ef6\u7684\u4e0b\u8f7d\u4efb\u52a1\u88ab\u53d6\u6d88", 13);
                return;
            }

            // A 304 can only follow the conditional request, which resumed tasks alone send; the
            // etag and lastModified stay as stored.
            if (response.code() == 304) {
                // 服务器资源没有发生变化
                // 使用之前的断点继续下载
                Logger.info("\u670d\u52a1\u5668\u8d44\u6e90\u6ca1\u6709\u53d1\u751f\u53d8\u5316 ---> \u4f7f\u7528\u4e4b\u524d\u7684\u65ad\u70b9\u7ee7\u7eed\u4e0b\u8f7d");
                notModified = true;
            } else {
                // 更新最新的总大小，再去计算当前进度
                notModified = false;
                // The probe body's content length becomes the total; okhttp gives -1 when the
                // length is unknown.
                totalLength = response.body().contentLength();

                // 获取连接的状态，是与服务器返回
                // 是否需要清除原来已经下载的文件

                Logger.info("response code = " + response.code());
                // Resumed but changed on the server: the old chunk records keyed by finalUrl and
                // count are dropped, and the local file is created again.
                if (resumed) {
                    Bundle b1 = new Bundle();
                    b1.putString("finalUrl", finalUrl);
                    b1.putInt("connectionCount", connectionCount);
                    DataBaseService.execute("removeAll", "launchDownload", b1);
                    Logger.warn("\u8d44\u6e90\u53d1\u751f\u53d8\u5316\u4e86\uff0c\u627e\u5230\u6240\u6709\u5757\u4e0b\u8f7d\u4efb\u52a1\u7684id\uff0c\u9700\u8981\u5c06\u5757\u4efb\u52a1\u7684\u72b6\u6001\u91cd\u7f6e");

                    FileUtils.createFile(model.getLocalPath());
                    Logger.warn("\u91cd\u65b0\u521b\u5efa\u5df2\u7f13\u5b58\u7684\u6587\u4ef6");
                }

                // 206 means the server honored the Range header, so the manager's chunk counter
                // picks the count from totalLength.
                if (response.code() == 206) {
                    // 断点续传
                    rangeSupported = true;
                    // 这里返回的就是实际的分块数量
                    connectionCount = FileTransferManager.getInstance().getChunkCounter().chunkCountFor(totalLength);
                } else if (response.code() == 200) {
                    // 没有断点续传，单线程执行
                    rangeSupported = false;
                    // 分块就1个
                    connectionCount = 1;
                } else {
                    // 出错了，直接失败返回
                    Logger.error("\u610f\u5916\u7684\u8fd4\u56de\u72b6\u6001\u7801\uff0c\u5f53\u505a\u5931\u8d25\u5904\u7406 ---> " + response.code(), 99);
                    notifyState(9, new IllegalStateException("\u610f\u5916\u7684\u8fd4\u56de\u72b6\u6001\u7801: " + response.code()), 99);
                    return;
                }
                // 获取文件的 ETag 或 Last-Modified
                etag = response.header("etag");
                lastModified = response.header("last-modified");
                model.setEtag(etag);
                model.setLastModified(lastModified);
            }

            // Saved before the chunks start, so a relaunch finds the count and range support
            // needed to resume.
            model.setTotalLength(totalLength);
            model.setConnectionCount(connectionCount);
            model.setRangeSupported(rangeSupported);

            Bundle b = new Bundle();
            b.putString("taskId", id);
            b.putParcelable("model", model);
            DataBaseService.execute("modify", "launchDownload", b);

            // 关闭响应
            response.close();

            // Guards the division total / connectionCount in createChunks and a latch with no
            // counts.
            if (connectionCount <= 0) {
                Logger.error("\u4e0b\u8f7d\u7ebf\u7a0b\u6570<=0", 16);
                notifyState(9, new IllegalStateException("\u4e0b\u8f7d\u7ebf\u7a0b\u6570<=0"), 16);
                return;
            }

            if (cancelled) {
                updateState(3, null);
                Logger.error("\u6574\u4e2a\u6587\u4ef6\u7684\u4e0b\u8f7d\u4efb\u52a1\u88ab\u53d6\u6d88", 13);
                return;
            }

            // The wait is capped at 24 hours and its result is ignored; after a timeout,
            // allChunksCompleted decides the outcome.
            latch = new CountDownLatch(connectionCount);
            createChunks(latch, finalUrl, totalLength, connectionCount, rangeSupported);

            latch.await(24, TimeUnit.HOURS);

            if (cancelled) {
                updateState(3, null);
                Logger.error("\u6574\u4e2a\u6587\u4ef6\u7684\u4e0b\u8f7d\u4efb\u52a1\u88ab\u53d6\u6d88", 13);
                return;
            }

            // Null chunk entries are skipped, so only chunks actually present can fail this check.
            if (!allChunksCompleted()) {
                updateState(9, null);
                Logger.error("\u67d0\u4e2a\u6587\u4ef6\u5757\u4e0b\u8f7d\u5931\u8d25", 21);
                return;
            }

            // State 7 is saved first; then the file's md5 is computed and saved with a second
            // write, and that md5 is what the constructor compares on the next launch.
            updateState(7, null);
            FileTransferManager.getInstance().getDownloadTasks().remove(getId());
            FileTransferManager.getInstance().removeTask(getId());
            model.setMd5(fileMd5(localPath));

            Bundle b2 = new Bundle();
            b2.putString("taskId", id);
            b2.putParcelable("model", model);
            DataBaseService.execute("modify", "launchDownload", b2);

            Logger.info("\u6574\u4e2a\u6587\u4ef6\u4e0b\u8f7d\u5b8c\u6210\u4e86 ---> \u82b1\u8d39\u65f6\u95f4\uff1a" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
            // Set by stop(reportErrors): after stop(false), exceptions are only printed and no state 9
            // is sent.
            if (reportErrors) {
                Logger.error("\u6355\u83b7\u5f02\u5e38" + e.getMessage(), 99);
                notifyState(9, e, 99);
            }
        }
    }

    /**
     * 检查所有的分块是否都是已经下载完成了
     */
    private boolean allChunksCompleted() {
        // 循环遍历所有任务
        for (int i = 0; i < listSize(chunks); i++) {
            ChunkDownloadTask task = getOrNull(chunks, i);
            if (task == null) {
                continue;
            }

            if (!task.isCompleted()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Makes up to two requests. A resumed task's first request carries If-None-Match and
     * If-Modified-Since, and a 304 answer is returned as is. Otherwise the first response is
     * closed and a second request with a Range header from buildRangeHeader(0, 0) is sent; its
     * code, 206 or 200, tells run() whether ranges work. A task that is not resumed therefore
     * always makes both requests.
     */
    public Response executeRequest() throws IOException, IllegalStateException {

        if (!isHttpUrl(mUrl)) {
            Logger.warn("\u4e0b\u8f7d\u5931\u8d25 ---> \u8d44\u6e90\u5730\u5740\u4e0d\u662f\u5728\u7ebf\u5730\u5740");
            throw new IllegalStateException("\u8d44\u6e90\u5730\u5740\u4e0d\u5408\u6cd5");
        }

        if (!ensureLocalFile()) {
            Logger.warn("\u4e0b\u8f7d\u5931\u8d25 ---> \u672c\u5730\u6587\u4ef6\u521b\u5efa\u5931\u8d25");
            throw new IllegalStateException("\u672c\u5730\u6587\u4ef6\u521b\u5efa\u5931\u8d25");
        }

        Request.Builder builder = new Request.Builder()
                .url(mUrl);

        // 如果是恢复任务，需要带上 mEtag / mLastModified，向服务器询问上次请求后资源是否有被修改过
        if (resumed) {
            if (etag != null) {
                builder.addHeader("If-None-Match", etag);
            }
            if (lastModified != null) {
                builder.addHeader("If-Modified-Since", lastModified);
            }
            Logger.info("mEtag: " + etag + "         mLastModified = " + lastModified);
        }

        // Synchronous: it blocks the calling thread, which is the one running run().
        Response response = HttpClientHolder.getClient().newCall(builder.build()).execute();
        // 如果没有304说明资源服务器资源发生了变化

        if (response.code() != 304) {
            // The probe's body is not read; it is closed so its connection isn't leaked.
            response.close();
            builder = new Request.Builder()
                    .url(mUrl)
                    // 表示下载整个文件资源
                    // 用于下载前判断是否支持断点续传
                    // 在点击下载后立即完成所有文件块任务的分配
                    .addHeader("Range", HttpClientHolder.buildRangeHeader(0, 0));
            response = HttpClientHolder.getClient().newCall(builder.build()).execute();
        }

        return response;
    }

    /**
     * Reason 0 is used for every state change that carries no error code.
     */
    private void updateState(int state, Exception e) {
        notifyState(state, e, 0);
    }

    /**
     * Saves the record first, for every state except 8. Then it posts a message whose what is the
     * state and whose obj carries the listeners, model, exception and reason to
     * FileTransferService's handler.
     */
    private void notifyState(int state, Exception e, int reason) {
        // 这里还要精细化一次，因为可能数据库异常，所以要判断这些
        if (model == null) {
            return;
        }

        // 先更新数据库
        if (state != 8) {
            mState = state;
            model.setState(mState);

            Bundle b = new Bundle();
            b.putString("taskId", id);
            b.putParcelable("model", model);
            DataBaseService.execute("modify", "launchDownload", b);
        }
        // 再回调
        TransferState transferState = new TransferState();

        transferState.setType(TransferState.TYPE_LAUNCH_DOWNLOAD);
        transferState.setListeners(listeners);
        transferState.setLaunchDownloadModel(model);
        transferState.setException(e);
        transferState.setErrorCode(reason);

        FileTransferService.getHandler().obtainMessage(state, transferState).sendToTarget();
    }

    /**
     * 出错处理
     */
    public synchronized void onError(Exception e, int reason) {
        notifyState(9, e, reason);
        if (chunks != null) {
            for (int i = 0; i < listSize(chunks); i++) {
                ChunkDownloadTask task = getOrNull(chunks, i);
                if (task == null) {
                    continue;
                }

                task.stop(false);
            }
        }
    }

    /**
     * 更新下载进度
     */
    public synchronized void updateProgress() {
        if (!fileExists(localPath)) {
            Logger.error("\u672c\u5730\u6587\u4ef6\u88ab\u5220\u9664 ---> id = " + id, 12);
            notifyState(9, new IllegalStateException("\u672c\u5730\u6587\u4ef6\u88ab\u5220\u9664 ---> id = " + id), 12);
            // 取消这个任务的下载，删除本地文件
            cancel();
            return;
        }

        if (cancelled) {
            return;
        }

        long total = 0;
        for (int i = 0; i < listSize(chunks); i++) {
            ChunkDownloadTask task = getOrNull(chunks, i);
            if (task == null) {
                continue;
            }
            total += task.getCurrentPos();
        }

        model.setDownloadedLength(total);
        updateState(5, null);
    }

    /**
     * 清空下载任务，重新下载
     *
     * @param model 当前的下载任务模型
     */
    private void resetModel(LaunchDownloadModel model) {
        if (null == model) {
            return;
        }

        model.setState(0);
        model.setEtag("");
        model.setLastModified("");
        model.setDownloadedLength(0);
        model.setMd5("");

        Bundle b2 = new Bundle();
        b2.putString("finalUrl", model.getUrl());
        b2.putInt("connectionCount", model.getConnectionCount());
        DataBaseService.execute("removeAll", "launchDownload", b2);
    }

    /**
     * 创建文件块
     */
    private void createChunks(CountDownLatch latch,
                              String finalUrl, long total, int connectionCount, boolean rangeSupported) {
        // 计算每一个请求的Range
        Logger.info("\u5f00\u59cb\u8ba1\u7b97\u62c6\u5206\u6587\u4ef6 ---> connectionCount = " + connectionCount);
        // Integer division; the last chunk covers the remainder. For total 10,000,000 and 3
        // chunks, blockSize is 3,333,333: chunk 1 is [0, 3,333,332], chunk 2 is [3,333,333,
        // 6,666,665], and chunk 3 starts at 6,666,666 with end 0.
        long blockSize = total / connectionCount;

        // 创建文件分块任务，切分文件
        for (int i = 0; i < connectionCount; i++) {
            long offset = i * blockSize;
            // 最后一块下载[offset, ~)，其他文件块下载[offset, offset + blockSize - 1]
            long end = (i == connectionCount - 1) ? (0) : ((i + 1) * blockSize - 1);
            ChunkDownloadTask task = new ChunkDownloadTask.ChunkTaskBuilder()
                    .setUrl(finalUrl)

                    .setChunkIndex(i + 1)
                    .setStartOffset(offset)
                    .setEndOffset(end)

                    .setFilePath(localPath)
                    .setSupportsResume(rangeSupported)

                    .setCountDownLatch(latch)
                    .setListeners(listeners)

                    .build();
            // 设置回调
            task.setCallback(this);
            FileTransferManager.getInstance().getChunkExecutor().execute(task);
            // 单独执行的任务
            chunks.add(task);
        }
    }

    /**
     * 确定本地文件
     */
    private boolean ensureLocalFile() {
        // A null or empty path fails; the result of createNewFile is ignored, so only an
        // IOException counts as failure.
        if (localPath == null || "".equals(localPath)) {
            // 下载失败，检查本地保存路径失败
            return false;
        }

        File file = new File(localPath);
        if (file.exists()) {
            return true;
        }

        // 创建文件
        try {
            file.createNewFile();
            // 文件创建成功
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 建造者类
     */
    public static class Builder {
        private boolean wifiOnly;
        private String mUrl;
        private String localPath;
        private List<DownloadListener> listeners;
        private boolean foreground;
        private Intent intent;
        private Intent extraIntent;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder setListeners(List<DownloadListener> listeners) {
            this.listeners = listeners;
            return this;
        }

        public Builder addListener(DownloadListener listener) {
            // Creates the list lazily; after setListeners, listeners added here go into the list
            // that was passed in.
            if (null == listeners) {
                listeners = new ArrayList<>();
            }

            listeners.add(listener);
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }

    /**
     * Listeners get onDownloadCancel. Then the chunks are cancelled and cleared, the flag is set,
     * and only then are the record and the local file deleted.
     */
    public void cancel() {
        for (int i = 0; i < listSize(listeners); i++) {
            DownloadListener listener = getOrNull(listeners, i);
            if (listener == null) {
                continue;
            }
            listener.onDownloadCancel(model);
        }

        // Cleared after cancelling, so later progress sums and completion checks see no chunks.
        if (chunks != null) {
            for (int i = 0; i < listSize(chunks); i++) {
                ChunkDownloadTask task = getOrNull(chunks, i);
                if (task == null) {
                    continue;
                }
                task.cancel();
            }
            chunks.clear();
        }
        // 标记任务取消
        markCancelled();
        // 移除任务
        Bundle b = new Bundle();
        b.putString("taskId", id);
        // The record and the local file are deleted after the flag is set, so run() ends with
        // state 3 rather than writing further progress.
        DataBaseService.execute("delete", "launchDownload", b);
        deleteFile(localPath);

        // Null when the task was never loaded from a record or probed, so there are no chunk
        // records to remove.
        if (connectionCount != null) {
            Bundle b1 = new Bundle();
            b1.putString("finalUrl", finalUrl);
            b1.putInt("connectionCount", connectionCount);
            DataBaseService.execute("removeAll", "launchDownload", b1);
        }
        Logger.info("\u53d6\u6d88\u4e0b\u8f7d\u4efb\u52a1\uff0c\u5220\u9664\u6570\u636e\u5e93\u8bb0\u5f55\uff0c\u5220\u9664\u672c\u5730\u6587\u4ef6");

        FileTransferManager.getInstance().getDownloadTasks().remove(getId());
    }

    @Override
    public void stop(boolean reportErrors) {
        for (int i = 0; i < listSize(listeners); i++) {
            DownloadListener listener = getOrNull(listeners, i);
            if (listener == null) {
                continue;
            }
            listener.onDownloadStop(model);
        }
        // 直接把任务都停止掉吧，然后就等子任务取消操作
        if (chunks != null) {
            for (int i = 0; i < listSize(chunks); i++) {
                ChunkDownloadTask task = getOrNull(chunks, i);
                if (task == null) {
                    continue;
                }
                task.stop(reportErrors);
            }
            chunks.clear();
        }
        // Read by run()'s catch block: after stop(false), an exception thrown while the download
        // stops does not post state 9.
        this.reportErrors = reportErrors;
        // 标记取消，这样就不会将状态更改为Error
        markCancelled();
        Logger.info("\u53d6\u6d88\u4e0b\u8f7d\u4efb\u52a1");
    }

    /**
     * Sets the flag and counts the latch down so run() stops waiting; run() then sees the flag and
     * saves state 3.
     */
    public void markCancelled() {
        cancelled = true;
        if (latch != null && latch.getCount() != 0) {
            for (int i = 0; i < latch.getCount(); i++) {
                latch.countDown();
            }
        }
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

}
