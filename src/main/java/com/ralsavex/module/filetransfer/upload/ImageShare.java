/*
 * Uploads one local file in chunks. run() checks preconditions, computes the file size, chunk
 * count and checksum, starts one ChunkUploadTask per chunk on the manager's chunk executor, then
 * waits on a latch they count down. When all chunks have completed, the callback turns the
 * collected responses into the file's URL. Every state change is first saved to launchUpload, then
 * posted to FileTransferService's handler with the state as the message code. stop() halts the
 * chunks and releases the latch so run() ends.
 */
package com.ralsavex.module.filetransfer.upload;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.module.filetransfer.FileTransferContext;
import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.TransferTask;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.netmonitor.NetUtils;
import com.ralsavex.module.filetransfer.service.DataBaseService;
import com.ralsavex.module.filetransfer.service.FileTransferService;
import com.ralsavex.module.filetransfer.state.ChunkTransferListener;
import com.ralsavex.module.filetransfer.state.TransferState;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * Uploads a whole file to host in chunks (ChunkUploadTask, one request each, resumable through the
 * chunkUpload records). The callback builds each chunk request and turns the replies into the
 * file's URL, which is reported in the model with state 8. States go to the listeners through
 * FileTransferService's handler: 6 start, 0 progress, 1 cancelled, 8 complete, 9 error.
 */
public class ImageShare<T> implements TransferTask, Runnable {
    private final String host;
    private final String localPath;
    private final boolean foreground;
    private final Intent intent;
    /**
     * Shared with every chunk task and handed to the handler with each state.
     */
    private final List<ChunkTransferListener> listeners;
    /**
     * Builds the request parameter once for all chunks and parses the replies into the final URL;
     * without it run() fails with code 15.
     */
    private final UploadRequestInterceptor<T> callback;
    private final boolean wifiOnly;
    private final String id;
    /**
     * One model for the life of the task, updated in place and parcelled into every record write.
     */
    private final LaunchUploadModel model = new LaunchUploadModel();
    /**
     * Synchronized because chunk threads read it through updateProgress while run() is still
     * adding; readers copy it before iterating.
     */
    private final List<ChunkUploadTask<T>> chunks = Collections.synchronizedList(new ArrayList<ChunkUploadTask<T>>());
    /**
     * Set by stop() or an interrupt; run() checks it before starting and after the wait.
     */
    private volatile boolean stopped;
    /**
     * When false, a failed chunk ends run() without an error report.
     */
    private volatile boolean reportErrors = true;
    /**
     * Created in run() with one count per chunk; stop() reads it to release the wait.
     */
    private CountDownLatch latch;

    private ImageShare(Builder<T> builder) {
        host = builder.host;
        localPath = builder.localPath;
        foreground = builder.foreground;
        intent = builder.intent;
        listeners = builder.listeners;
        callback = builder.callback;
        wifiOnly = builder.wifiOnly;
        // The id is derived by the manager's namer from host plus path, and it is the key of the
        // launchUpload row and of the manager's task maps.
        id = FileTransferManager.getInstance().getNamer().resolveName(host + localPath, null);
        model.setId(id);
        model.setHost(host);
        model.setLocalPath(localPath);
        model.setSupportBreakPoint(true);
    }

    @Override
    public void run() {
        // A task stopped before it ran reports cancelled (state 1) without touching the file.
        if (stopped) {
            notifyState(1, null, 0);
            return;
        }
        // Wi-Fi-only uploads fail with code 14 when the current network is not Wi-Fi.
        if (wifiOnly && !NetUtils.isWifi(FileTransferContext.sContext)) {
            notifyState(9, new IllegalStateException("wifi only upload started off wifi"), 14);
            return;
        }
        if (callback == null || !FileUtils.fileExists(localPath)) {
            notifyState(9, new IllegalStateException("no request interceptor or no local file: " + localPath), 15);
            return;
        }
        long total = new File(localPath).length();
        // At least one chunk, even when the counter returns 0 for a small or empty file.
        int count = Math.max(1, FileTransferManager.getInstance().getChunkCounter().chunkCountFor(total));
        model.setTotal(total);
        model.setConnectionCount(count);
        // Checksum and size are recorded before state 6, so the start callback already sees them.
        model.setMd5(FileUtils.fileMd5(localPath));
        notifyState(6, null, 0);

        // One parameter object serves all chunks.
        T param = callback.createRequestParam(localPath);
        // Chunks add their replies here from their own threads, hence the synchronized list.
        List<Response> responses = Collections.synchronizedList(new ArrayList<Response>());
        latch = new CountDownLatch(count);
        // Integer division; the remainder goes to the last chunk.
        long blockSize = total / count;
        for (int i = 0; i < count; i++) {
            // With total 10 and count 3, blockSize is 3 and the chunks cover 0 to 3, 3 to 6 and 6
            // to 10, with indexes 1 to 3.
            long start = i * blockSize;
            // The last chunk takes the remainder.
            long end = (i == count - 1) ? total : (i + 1) * blockSize;
            @SuppressWarnings("unchecked")
            ChunkUploadTask<T> task = new ChunkUploadTask.ChunkUploadTaskBuilder()
                    .setChunkIndex(i + 1)
                    .setHost(host)
                    .setFilePath(localPath)
                    .setChunkStart(start)
                    .setChunkEnd(end)
                    .setSupportsResume(true)
                    .setCountDownLatch(latch)
                    .setRequestInterceptor(callback)
                    .setResponseList(responses)
                    .setListeners(listeners)
                    .build();
            task.setRequestParam(param);
            // Each chunk's progress makes the whole task recompute its total from all chunks.
            task.setProgressListener(new ChunkProgressListener() {
                @Override
                public void onChunkProgress() {
                    updateProgress();
                }
            });
            chunks.add(task);
            // The chunks run in parallel on the manager's chunk executor, while this thread waits
            // below.
            FileTransferManager.getInstance().getChunkExecutor().execute(task);
        }
        try {
            // Blocks until every chunk counts down or stop() drains the latch; an interrupt counts
            // as a stop.
            latch.await(24, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            stopped = true;
        }
        // A stop during the wait reports cancelled (state 1) regardless of reportErrors.
        if (stopped) {
            notifyState(1, null, 0);
            return;
        }
        // Any chunk that did not complete fails the whole upload with code 21; no URL is parsed
        // then.
        for (ChunkUploadTask<T> task : new ArrayList<>(chunks)) {
            if (!task.isCompleted()) {
                if (reportErrors) {
                    notifyState(9, new IllegalStateException("a chunk upload failed"), 21);
                }
                return;
            }
        }
        // The replies arrive in completion order, not chunk order; the callback gets a copy of
        // them with the parameter and the path.
        String url = callback.parseResponse(new ArrayList<>(responses), param, localPath);
        model.setUrl(url);
        model.setSofar(total);
        model.setCompleteTime(System.currentTimeMillis());
        // The task leaves the manager's maps before state 8 is posted.
        FileTransferManager.getInstance().getUploadTasks().remove(id);
        FileTransferManager.getInstance().removeTask(id);
        notifyState(8, null, 0);
        Logger.info("upload complete ---> " + url);
    }

    /**
     * Runs on whichever chunk thread reported progress; the sum over all chunks becomes sofar,
     * then state 0 is saved and posted.
     */
    private void updateProgress() {
        long sofar = 0;
        for (ChunkUploadTask<T> task : new ArrayList<>(chunks)) {
            sofar += task.getUploadedBytes();
        }
        model.setSofar(sofar);
        notifyState(0, null, 0);
    }

    /**
     * Saves the record, then posts the state to the listeners.
     */
    private void notifyState(int state, Exception e, int code) {
        // The state goes into the model before it is saved, so the row and the message agree.
        model.setState(state);
        Bundle b = new Bundle();
        b.putString("taskId", id);
        b.putParcelable("model", model);
        DataBaseService.execute("modify", "launchUpload", b);

        TransferState transferState = new TransferState();
        transferState.setType(TransferState.TYPE_LAUNCH_UPLOAD);
        transferState.setUploadListeners(listeners);
        transferState.setLaunchUploadModel(model);
        transferState.setException(e);
        transferState.setErrorCode(code);
        // The message code is the state number, so the handler switches on it; the model object is
        // shared, not copied, with the listeners.
        FileTransferService.getHandler().obtainMessage(state, transferState).sendToTarget();
    }

    @Override
    public void stop(boolean reportErrors) {
        // Both flags are set before the chunks stop, so run() sees them when the latch opens.
        this.stopped = true;
        this.reportErrors = reportErrors;
        for (ChunkUploadTask<T> task : new ArrayList<>(chunks)) {
            // Chunks get the same reportErrors so they stay silent as well when asked.
            task.stop(reportErrors);
        }
        // Counting down to zero wakes run() at once instead of after 24 hours; a null latch means
        // run() has not reached the upload yet.
        CountDownLatch currentLatch = latch;
        while (currentLatch != null && currentLatch.getCount() > 0) {
            currentLatch.countDown();
        }
    }

    public String getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Intent getIntent() {
        return intent;
    }

    public List<ChunkTransferListener> getListeners() {
        return listeners;
    }

    public UploadRequestInterceptor<T> getCallback() {
        return callback;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Collects the settings; build() derives the id from host and local path.
     */
    public static class Builder<T> {
        private String host;
        private String localPath;
        private boolean foreground;
        private Intent intent;
        private List<ChunkTransferListener> listeners;
        private UploadRequestInterceptor<T> callback;
        private boolean wifiOnly;

        public Builder<T> setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder<T> setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder<T> setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder<T> setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder<T> setListeners(List<ChunkTransferListener> listeners) {
            this.listeners = listeners;
            return this;
        }

        public Builder<T> setCallback(UploadRequestInterceptor<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public ImageShare<T> build() {
            return new ImageShare<>(this);
        }
    }
}
