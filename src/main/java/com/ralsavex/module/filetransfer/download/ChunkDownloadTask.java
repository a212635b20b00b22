/*
 * Downloads one byte range of a remote file into a local file at the chunk's offset, and stores
 * its progress through DataBaseService so a later run can resume where it stopped. Each chunk is
 * built through ChunkTaskBuilder, given a DownloadTask as callback, and run as a Runnable. run()
 * restores the stored record, sends a ranged OkHttp request, streams the body into the file and
 * reports progress through callback.updateProgress(). Completion is posted to
 * FileTransferService's handler for the listeners, and a shared CountDownLatch is counted down on
 * every exit. stop() and cancel() set a flag that run() checks between steps, and they cancel the
 * call in flight.
 */
package com.ralsavex.module.filetransfer.download;

import android.os.Bundle;

import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.TransferTask;
import com.ralsavex.module.filetransfer.http.HttpClientHolder;
import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.service.DataBaseService;
import com.ralsavex.module.filetransfer.service.FileTransferService;
import com.ralsavex.module.filetransfer.state.DownloadListener;
import com.ralsavex.module.filetransfer.state.TransferState;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ChunkDownloadTask implements TransferTask, Runnable {

    /**
     * Bytes read per loop pass; each pass writes at most this many bytes before the stop flag is
     * checked again.
     */
    private final int BUFFER_SIZE = 4096;

    //文件块的下载地址
    private String mUrl;
    //文件块开始字节
    private long startOffset;
    //文件块结束字节
    private long endOffset;
    //文件块的下载路径
    private String filePath;
    //此文件块的索引
    private int chunkIndex;
    //文件块的下载总长度
    private long totalLength;
    //当前任务的状态
    private int mState;
    //此任务是否被停止
    private boolean stopped;
    //此任务的id
    private String mId;
    //文件块当前的进度
    private long currentPos;

    /**
     * Kept so stop() can cancel the request from another thread; cancelling makes execute() or the
     * body read throw IOException.
     */
    private Call call;
    private Response response;
    //实例任务的监听器
    private List<DownloadListener> listeners;
    //文件块javabean
    private ChunkDownloadModel chunkModel;
    //此服务器是否支持断点续传
    private boolean supportsResume;
    //在下载错误的时候是否回调上层
    private boolean reportErrors = true;
    //父任务文件总体下载任务进度的回调接口
    private DownloadTask callback;
    //文件块下载的计数器
    private CountDownLatch mCountDownLatch;

    /**
     * Copies the builder's values and seeds chunkModel with zero progress and state 0, which
     * restoreChunkState() overwrites when a stored record exists. mId comes from the manager's
     * file namer, given the url plus filePath and the chunk index, and keys every database
     * operation on this chunk.
     */
    public ChunkDownloadTask(ChunkTaskBuilder chunkTaskBuilder) {
        chunkIndex = chunkTaskBuilder.chunkIndex;
        mUrl = chunkTaskBuilder.mUrl;
        filePath = chunkTaskBuilder.filePath;
        startOffset = chunkTaskBuilder.startOffset;
        endOffset = chunkTaskBuilder.endOffset;
        supportsResume = chunkTaskBuilder.supportsResume;
        mCountDownLatch = chunkTaskBuilder.mCountDownLatch;
        mId = FileTransferManager.getInstance().getFileNamer()
                .resolveName(chunkTaskBuilder.mUrl + chunkTaskBuilder.filePath, String.valueOf(chunkTaskBuilder.chunkIndex));
        mState = 0;
        listeners = chunkTaskBuilder.listeners;

        chunkModel = new ChunkDownloadModel();
        chunkModel.setId(mId);
        chunkModel.setUrl(mUrl);
        chunkModel.setIndex(chunkIndex);
        chunkModel.setStartOffset(startOffset);
        chunkModel.setDownloadedLength(0);
        chunkModel.setEndOffset(endOffset);
        chunkModel.setState(mState);
    }

    /**
     * Sets the state in memory and stores it by sending the whole chunkModel to DataBaseService as
     * a modify on chunkDownload keyed by taskId, so the stored record also picks up any progress
     * already set on the model.
     */
    private void updateState(final int status) {
        this.mState = status;
        chunkModel.setState(mState);
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mId);
        bundle.putParcelable("model", chunkModel);
        DataBaseService.execute("modify", "chunkDownload", bundle);
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        InputStream is = null;
        long lastTime;
        long curTime;
        try {

            //查询状态暂停线程
            if (stopped) {
                // stop() may have run before this thread started; the stop state is stored and no
                // request is made.
                updateState(3);
                Logger.error("暂停文件块下载线程 ---> id = " + mId,
                        13);
                return;

            }

            //查询数据库是否有文件块任务
            restoreChunkState();
            //校验续传
            validateRange();

            // Checked again because the database work above gives stop() another chance to arrive.
            if (stopped) {
                updateState(3);
                Logger.error("暂停文件块下载线程 ---> id = " + mId,
                        13);
                return;
            }

            // A chunk whose stored state is 7 and whose file exists is skipped without a request;
            // finally still releases its latch count.
            if (mState == 7 && FileUtils.fileExists(filePath)) {
                Logger.info("文件块下载线程已经完成 不需要再次下载 ---> id = " + mId);
                return;
            }

            //开启文件块下载
            Logger.info("启动文件块下载线程 ---> id = " + mId
                    + "  chunkIndex = " + chunkIndex);
            // State 1 is stored before connecting and becomes 5 once the response body is ready.
            updateState(1);

            Request.Builder builder = new Request.Builder().url(mUrl);
            // The range starts after the bytes already written: a chunk starting at 1,000,000 with
            // currentPos 40,960 asks from 1,040,960, and raf is later seeked to that same
            // position.
            builder.addHeader("Range", HttpClientHolder.buildRangeHeader(startOffset + currentPos, endOffset));

            if (stopped) {
                updateState(3);
                Logger.error("暂停文件块下载线程 ---> id = " + mId,
                        13);
                return;
            }

            long startTime = System.currentTimeMillis();
            call = HttpClientHolder.getClient().newCall(builder.build());
            // Blocks until the response headers arrive; if stop() cancels the call, this throws
            // IOException and the catch block handles it according to reportErrors.
            response = call.execute();
            Logger.info("连接文件块所用时间 ---> " + (System.currentTimeMillis() - startTime) + " chunkIndex= " + chunkIndex);

            // A failed reply stores state 9 and reports error code 99 to the parent without
            // opening the file.
            if (response == null || !response.isSuccessful()) {
                updateState(9);
                callback.onError(new IllegalStateException("下载文件块失败 ---> 网络请求发生错误 chunkIndex = " + chunkIndex), 99);
                Logger.error("下载文件块失败 ---> 网络请求发生错误 chunkIndex = " + chunkIndex, 99);
                return;
            }

            //文件块下载数据缓存
            byte[] buffer = new byte[BUFFER_SIZE];
            //用来存储我分批从网络下载下来的文件
            raf = new RandomAccessFile(filePath, "rw");
            //跳转的文件指针式 seek 相当于以文件的head为基准点进行定位
            raf.seek(startOffset + currentPos);
            // totalLength is 0 when no stored record supplied it, so the body length is recorded
            // and stored once; a restored value is kept.
            if (0 == totalLength) {
                //获取文件块的总长度
                totalLength = response.body().contentLength();
                chunkModel.setTotalLength(totalLength);
                Bundle bundle = new Bundle();
                bundle.putString("taskId", mId);
                bundle.putParcelable("model", chunkModel);
                DataBaseService.execute("modify", "chunkDownload", bundle);
            }
            //获取网络的文件流对象
            is = response.body().byteStream();
            updateState(5);
            // The percentage is currentPos over totalLength times 100, truncated: 2,048 of 8,192
            // bytes logs 25.
            Logger.info("已下载的百分比 ---> chunkIndex = " + chunkIndex
                    + " 进度 = " + (int) ((currentPos * 1.0 / totalLength * 1.0) * 100)
                    + " mCurrentPos = " + currentPos + " \u00a0mTotalLength = " + totalLength);
            // thresholdBytes and lastTime mark the last report, so deltaBytes and deltaTime
            // measure what arrived since then.
            long thresholdBytes = currentPos;
            //刷新至数据库的阀值
            lastTime = System.currentTimeMillis();
            //循环读网络传过来的数据流，这样可以防止OOM
            //每次读取buffer的屯里，循环将文件流不断的读取
            for(int len; (len = is.read(buffer)) != -1; ) {
                // A stop seen after a read drops that buffer, so currentPos only counts bytes that
                // were written.
                if (stopped) {
                    break;
                }
                //currentPos文件的流已经保存到文件中的长度
                currentPos += len;
                raf.write(buffer, 0, len);
                curTime = System.currentTimeMillis();
                long deltaTime = curTime - lastTime;
                long deltaBytes = currentPos - thresholdBytes;
                //达到刷新阈值或下载完成时刷新数据库并通知进度
                if (FileTransferManager.shouldReportProgress(deltaBytes, deltaTime) || currentPos == totalLength) {
                    chunkModel.setDownloadedLength(currentPos);
                    // Progress is stored only when the server supports resume, because
                    // validateRange() discards restored progress otherwise.
                    if (supportsResume) {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskId", mId);
                        bundle.putParcelable("model", chunkModel);
                        DataBaseService.execute("modify", "chunkDownload", bundle);
                    }
                    thresholdBytes = currentPos;
                    lastTime = curTime;
                    Logger.info("已下载的百分比 ---> chunkIndex = " + chunkIndex
                            + " 进度 = " + (int) ((currentPos * 1.0 / totalLength * 1.0) * 100)
                            + " mCurrentPos = " + currentPos);


                    // The parent is told to refresh its overall progress, which it can read from
                    // each chunk through getCurrentPos().
                    if (callback != null) {
                        callback.updateProgress();
                    }
                }
            }

            // The loop ends either at end of stream or on a stop; only the end of stream stores
            // state 7 and posts it to the listeners through notifyHandler().
            if (stopped) {
                updateState(3);
                Logger.error("暂停文件块下载线程 ---> id = " + mId,
                        13);
            } else {
                updateState(7);
                notifyHandler(7);
                Logger.info("下载完成 ---> chunkIndex = " + chunkIndex);
            }


        } catch (IOException e) {
            //下载发生了错误
            e.printStackTrace();
            // reportErrors is false only after stop(false), as cancel() does; then the IOException
            // caused by call.cancel() is logged as a warning, and no state or error is reported.
            if (reportErrors) {
                updateState(9);
                callback.onError(e, 99);
                Logger.error("下载失败 ---> 出现异常" + e.getMessage(), 99);
            } else {
                Logger.warn("由于手动停止下载导致出现异常 ---> 不对外公开" + e.getMessage());
            }
        } finally {
            // Runs on every exit, including early returns, skips and failures, so a thread
            // awaiting the latch is not left waiting on this chunk.
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
                Logger.info("一个文件块下载完成 mCountDownLatch减一 ---> ");
            }
            //这里释放文件和网络流
            if(null != raf) {
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts a message whose what is the state and whose obj is a TransferState carrying this
     * chunk's listeners and model; FileTransferService's handler dispatches it on the handler's
     * thread.
     */
    private void notifyHandler(int state) {
        TransferState transferState = new TransferState();
        transferState.setType(TransferState.TYPE_CHUNK_DOWNLOAD);
        transferState.setListeners(listeners);
        transferState.setChunkDownloadModel(chunkModel);
        FileTransferService.getHandler().obtainMessage(state, transferState).sendToTarget();
    }

    /**
     * Looks up the stored record by mId. With none, chunkModel is inserted as a new record;
     * otherwise the first match's downloaded length, state and total length are copied into both
     * the fields and chunkModel.
     */
    private void restoreChunkState() {
        List<ChunkDownloadModel> chunkDownloadModels =
                FileTransferManager.getInstance().getConnectivityHelper().queryChunkDownloads(mId);
        if (FileUtils.isListEmpty(chunkDownloadModels)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", chunkModel);
            DataBaseService.execute("insert", "chunkDownload", bundle);
            Logger.info("在数据库中没有找到文件块 ---> mChunkIndex = " + chunkIndex);
        } else {
            ChunkDownloadModel model = chunkDownloadModels.get(0);
            currentPos = model.getDownloadedLength();
            mState = model.getState();
            totalLength = model.getTotalLength();

            chunkModel.setDownloadedLength(currentPos);
            chunkModel.setState(mState);
            chunkModel.setTotalLength(totalLength);
            Logger.info("在数据库中找到了文件块 ---> mChunkIndex = " + chunkIndex);
        }

    }

    /**
     * Runs after restoreChunkState() so that, without resume support, restored progress is dropped
     * and the chunk is fetched from its start. A negative start becomes 0, and a start at or past
     * the end sets endOffset to 0, e.g. start 500 and end 500 give end 0.
     */
    private void validateRange() {
        if (!supportsResume) {
            currentPos = 0;
            Logger.info("不支持断点 ---> 进度强制设置为0");
        }
        if (startOffset < 0) {
            startOffset = 0;
        }
        if (startOffset >= endOffset) {
            endOffset = 0;
        }
    }

    /**
     * Stops without reporting errors, then deletes the stored record, so a later run with the same
     * id inserts a fresh one.
     */
    public void cancel() {
        stop(false);
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mId);
        DataBaseService.execute("delete", "chunkDownload", bundle);
    }

    /**
     * Sets the flag that run() polls between steps and after each read, and cancels the call in
     * flight so a blocked execute() or read ends with IOException. reportErrors decides whether
     * that exception reaches the parent; before run() assigns call, only the flag takes effect.
     */
    @Override
    public void stop(boolean reportErrors) {
        this.stopped = true;
        this.reportErrors = reportErrors;
        if (null != call) {
            call.cancel();
        }
    }

    /**
     * 设置父任务文件总体下载任务进度的回调接口
     * @param callback 回调接口
     */
    public void setCallback(DownloadTask callback) {
        this.callback = callback;
        // Renames the calling thread, which need not be the one that later runs run(); callback
        // must be non-null because its id is read. Chunk 2 of a parent with id abc gets
        // ChunkDownloadTaskabc-2.
        Thread.currentThread().setName(getClass().getSimpleName() + callback.getId() + "-" + chunkIndex);
    }

    /**
     * 获得当前任务的下载进度用来计算总进度
     * @return mCurrentPos
     */
    public long getCurrentPos() {
        // Bytes of this chunk written so far, including progress restored from the database.
        return currentPos;
    }

    /**
     * 此文件块是否下载完成
     * @return true 文件块下载完成 false 文件块下载没有完成
     */
    public boolean isCompleted(){
        // States 7 and 8 both count as done.
        return mState == 7 || mState == 8;
    }

    /**
     * Collects the values the constructor copies; setters return the builder for chaining, and
     * each build() creates a new task from the current values.
     */
    public static class ChunkTaskBuilder {
        //文件块的下载地址
        private String mUrl;
        //文件块开始字节
        private long startOffset;
        //文件块结束字节
        private long endOffset;
        //文件块的下载路径
        private String filePath;
        //此文件块的索引
        private int chunkIndex;
        //此服务器是否支持断点续传
        private boolean supportsResume;
        //文件块下载的计数器
        private CountDownLatch mCountDownLatch;
        private List<DownloadListener> listeners;

        public ChunkTaskBuilder setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
            return this;
        }

        public ChunkTaskBuilder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public ChunkTaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ChunkTaskBuilder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public ChunkTaskBuilder setEndOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public ChunkTaskBuilder setSupportsResume(boolean supportsResume) {
            this.supportsResume = supportsResume;
            return this;
        }

        public ChunkTaskBuilder setCountDownLatch(CountDownLatch countDownLatch) {
            this.mCountDownLatch = countDownLatch;
            return this;
        }

        public ChunkTaskBuilder setListeners(List<DownloadListener> listeners) {
            this.listeners = listeners;
            return this;
        }

        public ChunkDownloadTask build() {
            return new ChunkDownloadTask(this);
        }
    }

}
