/*
 * Uploads one byte range of a local file as a single synchronous OkHttp request and persists the
 * chunk's progress so a later run can resume. The builder fills the fields, and run loads or
 * inserts the chunk record, normalizes the range and asks the UploadRequestInterceptor to build
 * the request around a ProgressRequestBody. It then moves the persisted state 1 → 6 → 7 on
 * success, or 9 on failure. Progress (code 6) and completion (code 7) are posted as
 * TYPE_CHUNK_UPLOAD messages to FileTransferService's handler. stop() may be called from another
 * thread, and every run counts down the shared latch exactly once.
 */
package com.ralsavex.module.filetransfer.upload;

import android.os.Bundle;

import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.TransferTask;
import com.ralsavex.module.filetransfer.http.HttpClientHolder;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.service.DataBaseService;
import com.ralsavex.module.filetransfer.service.FileTransferService;
import com.ralsavex.module.filetransfer.state.ChunkTransferListener;
import com.ralsavex.module.filetransfer.state.TransferState;
import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * T is the type of the request parameter set through setRequestParam and passed unchanged to the
 * interceptor's buildRequest.
 */
public class ChunkUploadTask<T> implements TransferTask, Runnable {
    private List<ChunkTransferListener> listeners;
    /**
     * This list is shared with whoever built the task. Each run appends its response after
     * execute, successful or not, unless the task was stopped meanwhile.
     */
    private List<Response> responseList;
    private final int BUFFER_SIZE = 2 * 1024;
    private String host;
    private String filePath;
    private long chunkStart;
    private long chunkEnd;
    private boolean supportsResume;
    /**
     * Built from host plus the file's MD5 and the chunk index, so the same file sent to the same
     * host yields the same id on every run. That is how loadChunkFromDb finds the earlier record.
     */
    private String mId;
    private int mState;
    private CountDownLatch mCountDownLatch;
    private Call call;
    private Response response;
    private ChunkProgressListener progressListener;
    private int mProgress;
    /**
     * Checked between each step of run. A stop before the HTTP call makes run return early, and
     * the finally block still releases the latch.
     */
    private boolean stopped = false;

    private UploadRequestInterceptor requestInterceptor;

    private T requestParam;

    /**
     * Cleared by stop(false), so the exception caused by cancelling the call does not mark the
     * chunk as failed.
     */
    private boolean reportErrors = true;

    private int chunkIndex;

    /**
     * Bytes of this chunk already sent according to the database. It is passed to
     * ProgressRequestBody and forced to 0 when resume is not supported.
     */
    private long resumeOffset;

    private long totalBytes;
    private long uploadedBytes;
    /**
     * Baseline for throttling. It only moves when a report is actually sent, so small deltas add
     * up until a threshold is passed.
     */
    private long lastReportedBytes;
    private long lastReportTime;

    private ChunkUploadModel chunkModel;

    /**
     * The model always starts at offset 0 and state 0. loadChunkFromDb later overwrites the
     * offset, state and total length if a stored record exists.
     */
    public ChunkUploadTask(ChunkUploadTaskBuilder builder) {
        this.chunkIndex = builder.chunkIndex;
        this.host = builder.host;
        this.filePath = builder.filePath;
        this.chunkStart = builder.chunkStart;
        this.chunkEnd = builder.chunkEnd;
        this.supportsResume = builder.supportsResume;
        this.mCountDownLatch = builder.mCountDownLatch;
        this.mId = FileTransferManager.getInstance().getFileNamer().resolveName(host + FileUtils.fileMd5(filePath), String.valueOf(builder.chunkIndex));
        this.mState = 0;
        this.requestInterceptor = builder.requestInterceptor;
        this.responseList = builder.responseList;
        this.listeners = builder.listeners;
        chunkModel = new ChunkUploadModel();
        chunkModel.setId(mId);
        chunkModel.setHost(host);
        chunkModel.setIndex(chunkIndex);
        chunkModel.setStartOffset(chunkStart);
        chunkModel.setCurrentOffset(0L);
        chunkModel.setEndOffset(chunkEnd);
        chunkModel.setState(mState);
    }

    /**
     * Every state change is written back with "modify" keyed by taskId, so an interrupted upload
     * leaves its last state in the database for the next run.
     */
    private void updateChunkState(int state) {
        mState = state;
        chunkModel.setState(mState);
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mId);
        bundle.putParcelable("model", chunkModel);
        DataBaseService.execute("modify", "chunkUpload", bundle);
    }

    /**
     * The order matters: the database is read before normalizeRange so that a non-resumable task
     * resets the stored offset, and state 1 is persisted before the request is built.
     */
    @Override
    public void run() {
        try {
            if (stopped) {
                return;
            }
            // Without an interceptor there is no way to build the request, so the chunk state is
            // left unchanged and only the latch is released.
            if (requestInterceptor == null) {
                Logger.info(
                        "没有给ChunkUploadRunnable 设置 IUploadRequestInterceptor 请求处理器 ---> 请使用setUploadRequestHandler方法进行设置");
                return;
            }
            if (stopped) {
                return;
            }
            loadChunkFromDb();
            normalizeRange();
            // state 7: chunk already uploaded
            if (mState == 7) {
                Logger.info("文件块上传已经完成 不需要再次上传 ---> id = " + mId);
                return;
            }
            if (stopped) {
                return;
            }
            Logger.info("启动文件块上传线程 ---> id = " + mId + "  chunkIndex = " + chunkIndex);
            updateChunkState(1);
            File localFile = new File(filePath);
            // On a fresh task uploadedBytes is 0 here. With resumeOffset 4096, the first callback
            // therefore sees a delta of at least 4096.
            lastReportedBytes = uploadedBytes;
            lastReportTime = System.currentTimeMillis();
            ProgressRequestBody requestBody = new ProgressRequestBody(localFile, chunkStart,
                    chunkEnd, resumeOffset, new ProgressCallback() {

                @Override
                public void onProgress(long written, long total) {
                    // The byte count is cumulative for the chunk, not for this request. For
                    // example, resumeOffset 4096 plus written 2048 gives 6144.
                    uploadedBytes = resumeOffset + written;
                    long deltaBytes = uploadedBytes - lastReportedBytes;
                    long currentTimeMillis = System.currentTimeMillis();
                    long timeInterval = currentTimeMillis - lastReportTime;
                    // Reports are throttled by byte and time deltas. The last write (written ==
                    // total) or reaching chunkEnd always reports, so the final offset is never
                    // skipped.
                    if (FileTransferManager.shouldReportProgress(deltaBytes, timeInterval)
                            || uploadedBytes == chunkEnd || written == total) {
                        chunkModel.setCurrentOffset(uploadedBytes);
                        postProgressMessage(6);
                        if (progressListener != null) {
                            progressListener.onChunkProgress();
                        }
                        // The percentage covers only this request's body. For example, written 512
                        // of total 2048 logs 25%.
                        mProgress = (int) ((written * 100.0) / total);
                        Logger.info("已经上传 ---> " + mProgress + "%");

                        lastReportedBytes = uploadedBytes;
                        lastReportTime = currentTimeMillis;
                    }
                }
            });
            // Only the URL is set here; headers, method and body come from the interceptor.
            Request.Builder builder = new Request.Builder().url(host);
            if (stopped) {
                return;
            }
            // The interceptor sees the offsets after normalizeRange, so a chunk whose start was
            // not below its end arrives with endOffset 0.
            Request request = requestInterceptor.buildRequest(builder, requestBody, requestParam, filePath, chunkStart, chunkEnd).build();
            updateChunkState(6);

            call = HttpClientHolder.getClient().newCall(request);
            // execute() blocks this thread. A concurrent stop() cancels the call, which makes
            // execute throw and lands in the catch block.
            response = call.execute();
            if (stopped) {
                return;
            }
            if (responseList != null) {
                responseList.add(response);
            }
            // Success is OkHttp's 2xx check. Only this path posts code 7, which the handler turns
            // into onChunkComplete.
            if (response.isSuccessful()) {
                updateChunkState(7);
                postProgressMessage(7);
                Logger.info("上传完成 ---> ");
            } else {
                // A non-2xx reply is persisted as state 9 and logged with its body, but nothing is
                // posted to the listeners.
                updateChunkState(9);
                Logger.error("上传失败 ---> " + response.code() + " body: " + response.body().string(), 21);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (reportErrors) {
                updateChunkState(9);
                Logger.error("上传异常 ---> " + e.getMessage(), 21);
            }
        } finally {
            // The finally block also runs on every early return, so the waiting side always sees
            // exactly one countDown per run. A builder without a latch makes this line throw.
            mCountDownLatch.countDown();
        }
    }

    /**
     * A new TransferState is built for each post, but each one carries the same chunkModel object.
     * A listener reads the model's values as they are when the handler runs, not when the message
     * was posted.
     */
    private void postProgressMessage(int type) {
        TransferState state = new TransferState();
        state.setType(TransferState.TYPE_CHUNK_UPLOAD);
        state.setUploadListeners(listeners);
        state.setChunkUploadModel(chunkModel);
        FileTransferService.getHandler().obtainMessage(type, state).sendToTarget();
    }

    /**
     * Only the first matching record is used. On a miss, the current model is inserted with offset
     * 0 and state 0 so that later updates have a row to modify.
     */
    private void loadChunkFromDb() {
        List<ChunkUploadModel> list = FileTransferManager.getInstance().getConnectivityHelper()
                .queryChunksById(mId);
        if (FileUtils.isListEmpty(list)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", chunkModel);
            DataBaseService.execute("insert", "chunkUpload", bundle);
            Logger.info("在数据库中没有找到文件块 ---> mChunkIndex = " + chunkIndex);
        } else {
            ChunkUploadModel taskInfo = list.get(0);
            resumeOffset = taskInfo.getCurrentOffset();
            mState = taskInfo.getState();
            totalBytes = taskInfo.getTotalLength();

            chunkModel.setCurrentOffset(resumeOffset);
            chunkModel.setState(mState);
            chunkModel.setTotalLength(totalBytes);

            Logger.info("在数据库中找到了文件块 ---> mChunkIndex = " + chunkIndex);
        }
    }

    /**
     * Changes only the local range fields; chunkModel keeps the constructor's offsets. For
     * example, start -5 becomes 0, and start 100 with end 100 sets the end to 0.
     */
    private void normalizeRange() {
        if (!supportsResume) {
            resumeOffset = 0;
            Logger.info("不支持断点 ---> 进度强制设置为0");
        }
        if (chunkStart < 0) {
            chunkStart = 0;
        }
        if (chunkStart >= chunkEnd) {
            chunkEnd = 0;
        }
    }

    /**
     * If the call does not exist yet, nothing is cancelled here; the next stopped check in run
     * returns instead.
     */
    @Override
    public void stop(boolean reportErrors) {
        stopped = true;
        this.reportErrors = reportErrors;
        if (call != null) {
            call.cancel();
        }
    }

    public void setRequestParam(T requestParam) {
        this.requestParam = requestParam;
    }

    public void setProgressListener(ChunkProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public long getChunkStart() {
        return chunkStart;
    }

    /**
     * Updated on every progress callback, not only on reported ones, so this can be ahead of the
     * offset stored in chunkModel.
     */
    public long getUploadedBytes() {
        return uploadedBytes;
    }

    // states 7 and 8 count as finished
    public boolean isCompleted() {
        return mState == 7
                || mState == 8;
    }

    /**
     * Any field left unset stays zero or null. run logs and returns when the interceptor is
     * missing, and its finally block throws when the latch is missing.
     */
    public static class ChunkUploadTaskBuilder {
        private List<ChunkTransferListener> listeners;
        private List<Response> responseList;
        private int chunkIndex;
        private String host;
        private String filePath;
        private long chunkStart;
        private long chunkEnd;
        private boolean supportsResume;
        private CountDownLatch mCountDownLatch;
        private UploadRequestInterceptor requestInterceptor;

        public ChunkUploadTaskBuilder setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
            return this;
        }

        public ChunkUploadTaskBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public ChunkUploadTaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ChunkUploadTaskBuilder setChunkStart(long chunkStart) {
            this.chunkStart = chunkStart;
            return this;
        }

        public ChunkUploadTaskBuilder setChunkEnd(long chunkEnd) {
            this.chunkEnd = chunkEnd;
            return this;
        }

        public ChunkUploadTaskBuilder setSupportsResume(boolean supportsResume) {
            this.supportsResume = supportsResume;
            return this;
        }

        public ChunkUploadTaskBuilder setCountDownLatch(CountDownLatch countDownLatch) {
            this.mCountDownLatch = countDownLatch;
            return this;
        }

        public ChunkUploadTaskBuilder setRequestInterceptor(UploadRequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public ChunkUploadTaskBuilder setResponseList(List<Response> responseList) {
            this.responseList = responseList;
            return this;
        }

        public ChunkUploadTaskBuilder setListeners(List<ChunkTransferListener> listeners) {
            this.listeners = listeners;
            return this;
        }

        public ChunkUploadTask build() {
            return new ChunkUploadTask(this);
        }
    }
}
