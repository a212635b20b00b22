/*
 * Uploads one file to a single URL in three phases, each a multipart POST carrying the same
 * Authorization signature: an init call that returns a session, one data call per fixed-size
 * slice, and a finish call. The constructor queues every slice offset. execute opens the file,
 * runs the init, then drains the queue in order, uploading each slice with retries, and calls
 * finish only if no slice failed. When caching is on, a record file named by the file's MD5 stores
 * the file size and the last uploaded offset, so a later run skips slices up to that offset. Every
 * result and progress update reaches the configured callback through runOnUiThread.
 */
package com.dortefen.upload2;

import android.text.TextUtils;

import com.dortefen.upload.Logger;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.upload.util.ResponseParser;
import com.dortefen.upload.util.ThreadUtils;
import com.dortefen.wos.result.UploadResult;
import com.dortefen.wos.upload.FileInfo;
import com.dortefen.wos.upload.UploadCallback;
import com.dortefen.wos.upload.UploadConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads a file in fixed-size slices; finished slice offsets can be kept in a record file to resume later.
 */
public class SliceFileUploader implements UploadTask {


    private final UploadConfig uploadConfig;

    private final FileInfo uploadFile;

    private final String uploadUrl;

    private final String sig;

    /**
     * Opened by execute and closed at its end; every slice body seeks and reads from it, so slices
     * can only be sent while execute is running.
     */
    private RandomAccessFile sliceFile;

    /**
     * Null unless caching is on and the cache directory exists; both record methods do nothing
     * while it is null.
     */
    private File recordFile;

    private int blockSize;

    private long totalSize;

    private final boolean cacheEnabled;

    /**
     * Holds slice start offsets in ascending order; execute polls them one by one, so each slice
     * is sent once per run apart from retries.
     */
    private ConcurrentLinkedQueue<Integer> pendingOffsets;

    /**
     * Set only by a zero-code init response; it stays null after any other outcome, which execute
     * uses as its signal to stop.
     */
    private String sessionId;

    private ProgressListener progressListener;

    /**
     * Last whole percentage sent to the callback; it starts at -1 so the first computed value,
     * even 0, is delivered.
     */
    private long lastProgress = -1;

    private String thumb;

    private String thumbMd5;

    /**
     * Written by uploadSlice on each failed attempt and read by the failure result that execute
     * posts.
     */
    private int lastErrorCode = -1;

    private String lastErrorMessage;

    public SliceFileUploader(String url, FileInfo file, UploadConfig config, String sig) {
        this.pendingOffsets = new ConcurrentLinkedQueue<>();
        this.uploadFile = file;
        this.uploadConfig = config;
        this.uploadUrl = url;
        this.sig = sig;
        this.cacheEnabled = config.isCacheEnabled();
        this.blockSize = config.getBlockSize();
        this.totalSize = file.getSize();

        if (cacheEnabled) {
            File cacheDir = config.getCacheDir();
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
                recordFile = new File(cacheDir, file.getMd5());
            }
        }

        progressListener = new ProgressListener() {

            @Override
            public void onProgress(final long bytesWritten, final long totalSize) {
                // Integer percentage; for example, 512 KB written of 2048 KB gives 25, which is
                // reported as 0.25f below.
                final long progress = (bytesWritten * 100) / totalSize;
                Logger.logDebug("bytesWritten = " + bytesWritten + " , totalSize = " + totalSize + " , " + progress);
                // Values above 98 are dropped, so the final 100 percent comes only from the finish
                // or -66 paths, which pass 1.0f.
                if (progress > 98) {
                    return;
                }
                // Several writes within the same percent collapse into one callback.
                if (lastProgress == progress) {
                    return;
                }
                lastProgress = progress;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadCallback callback = uploadConfig.getCallback();
                        if (callback != null) {
                            callback.onProgress(uploadFile.getFilePath(), bytesWritten, totalSize, 0.01f * progress);
                        }
                    }
                });
            }
        };

        // Example: a 100 KB file with 40 KB blocks queues 0, 40 KB and 80 KB, and the last slice
        // is shorter. An empty file queues nothing, and execute goes straight to finish.
        for (int offset = 0; offset < totalSize; offset += blockSize) {
            Logger.logDebug("increment = " + offset);
            pendingOffsets.offer(offset);
        }
    }

    @Override
    public void execute() {
        try {
            // Read-only handle; if opening fails, -1006 is reported and the init request is never
            // sent.
            sliceFile = new RandomAccessFile(uploadFile.getFile(), "r");
        } catch (final Exception e) {
            Logger.logError(e);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadCallback callback = uploadConfig.getCallback();
                    if (callback != null) {
                        UploadResult result = new UploadResult(-1006,
                                "create random access file " + e.toString(), null);
                        result.setThumb(thumb);
                        result.setThumbMd5(thumbMd5);
                        result.setMd5(uploadFile.getMd5());
                        result.setAbsolutePath(uploadFile.getFilePath());
                        result.setLength(uploadFile.getSize());
                        callback.onResult(result);
                    }
                }
            });
            return;
        }
        initSession();
        // initSession has already reported any failure or the -66 outcome, so here the file is
        // only closed.
        if (TextUtils.isEmpty(sessionId)) {
            FileUtils.closeQuietly(sliceFile);
            return;
        }
        // Starts true so that an empty queue still reaches finishSlice.
        boolean finished = true;
        long recordedOffset = readRecordOffset();
        // An offset off a block boundary cannot match a queued slice start, so the record is
        // ignored and all slices are sent. Example: with 40 KB blocks, a recorded 40 KB skips
        // slices 0 and 40 KB and resumes at 80 KB.
        if (recordedOffset % blockSize != 0) {
            recordedOffset = -1;
        }
        Integer offset = pendingOffsets.poll();
        while (offset != null) {
            boolean sliceResult = true;
            // slices up to the recorded offset were already uploaded
            if (offset > recordedOffset) {
                // Retries start at index 0; false means the retries ran out or the upload was
                // cancelled.
                sliceResult = uploadSlice(offset, 0);
            }
            if (!sliceResult) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadCallback callback = uploadConfig.getCallback();
                        if (callback != null) {
                            // A stored code of zero is reported as -1, so this failure result
                            // never carries the success code.
                            UploadResult result = new UploadResult(
                                    lastErrorCode == 0 ? -1 : lastErrorCode,
                                    "body slice " + lastErrorMessage, null);
                            result.setThumb(thumb);
                            result.setThumbMd5(thumbMd5);
                            result.setMd5(uploadFile.getMd5());
                            result.setAbsolutePath(uploadFile.getFilePath());
                            result.setLength(uploadFile.getSize());
                            callback.onResult(result);
                        }
                    }
                });
                finished = false;
                // The remaining offsets stay queued, and the record file still holds the last
                // successful offset for a later run.
                break;
            }
            offset = pendingOffsets.poll();
            finished = true;
        }
        if (finished) {
            finishSlice();
        }
        FileUtils.closeQuietly(sliceFile);

    }

    /**
     * Sends the init request with the file size, slice size and SHA-1, and stores the session id
     * the server returns.
     */
    private void initSession() {
        // Reset first so that a failed init leaves it empty for the check in execute.
        sessionId = null;
        Response response = null;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_slice_init")
                .addFormDataPart("filesize", String.valueOf(uploadFile.getSize()))
                .addFormDataPart("slice_size", String.valueOf(uploadConfig.getBlockSize()))
                .addFormDataPart("sha", uploadFile.getSha1());

        RequestBody formBody = multipartBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", sig)
                .url(uploadUrl).post(formBody);

        Request request = requestBuilder.build();
        try {
            response = uploadConfig.getClient().newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final SliceResult sliceResult = ResponseParser.parseSliceInit(response);
        int code = sliceResult.getCode();
        if (code == 0) {
            sessionId = sliceResult.getSessionId();
        } else if (code == -66) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadCallback callback = uploadConfig.getCallback();
                    if (callback != null) {
                        long totalSize = uploadFile.getSize();
                        callback.onProgress(uploadFile.getFilePath(), totalSize, totalSize, 1.0f);
                        UploadResult result = new UploadResult(0);
                        result.setUrl(uploadUrl);
                        result.setThumb(thumb);
                        result.setThumbMd5(thumbMd5);
                        result.setMd5(uploadFile.getMd5());
                        result.setAbsolutePath(uploadFile.getFilePath());
                        result.setLength(totalSize);
                        callback.onResult(result);
                    }
                }
            });
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadCallback callback = uploadConfig.getCallback();
                    if (callback != null) {
                        UploadResult result = new UploadResult(sliceResult.getCode(), sliceResult.getError(), null);
                        result.setThumb(thumb);
                        result.setThumbMd5(thumbMd5);
                        result.setMd5(uploadFile.getMd5());
                        result.setAbsolutePath(uploadFile.getFilePath());
                        result.setLength(uploadFile.getSize());
                        callback.onResult(result);
                    }
                }
            });
        }
        Logger.logDebug("file session = " + sessionId);
    }

    /**
     * Closes the session on the server; the response's code, error and URL pass straight into the
     * callback's result.
     */
    private void finishSlice() {
        Logger.logDebug("finish slice , url = " + uploadUrl);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_slice_finish")
                .addFormDataPart("filesize", String.valueOf(uploadFile.getSize()))
                .addFormDataPart("session", sessionId);
        RequestBody formBody = multipartBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", sig)
                .url(uploadUrl)
                .post(formBody);

        Request request = requestBuilder.build();
        final ApiResult apiResult;
        try {
            Response response = uploadConfig.getClient().newCall(request).execute();
            apiResult = ResponseParser.parseSingleResponse(response);
            // A -1000 response keeps the record file, so a later run can still skip the recorded
            // slices; any other code deletes it.
            if (recordFile != null && apiResult.getCode() != -1000) {
                FileUtils.deleteWithRetry(recordFile);
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadCallback callback = uploadConfig.getCallback();
                    if (callback == null) {
                        return;
                    }
                    int code = apiResult.getCode();
                    long totalSize = uploadFile.getSize();
                    // Full progress is reported only on success, but a failure still gets its
                    // result.
                    if (code == 0) {
                        callback.onProgress(uploadFile.getFilePath(), totalSize, totalSize, 1.0f);
                    }
                    UploadResult uploadResult = new UploadResult(code, apiResult.getError(), apiResult.getUrl());
                    uploadResult.setThumb(thumb);
                    uploadResult.setThumbMd5(thumbMd5);
                    uploadResult.setMd5(uploadFile.getMd5());
                    uploadResult.setAbsolutePath(uploadFile.getFilePath());
                    uploadResult.setLength(totalSize);
                    callback.onResult(uploadResult);
                }
            });
        } catch (final Exception e) {
            // Network or parse exceptions are reported as -1007 with the exception text.
            Logger.logError(e);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadResult result = new UploadResult(-1007, "op upload slice finish " + e.toString(), null);
                    result.setThumb(thumb);
                    result.setThumbMd5(thumbMd5);
                    result.setMd5(uploadFile.getMd5());
                    result.setAbsolutePath(uploadFile.getFilePath());
                    result.setLength(uploadFile.getSize());
                    UploadCallback callback = uploadConfig.getCallback();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Sends one slice and retries by recursion. With a retry count of 2, attempts run at indexes
     * 0, 1 and 2, and index 3 fails with code -1. Returns true only when the response code is 0
     * and neither cancellation flag is set.
     */
    private boolean uploadSlice(final long offset, final int retryIndex) {
        Logger.logDebug("offset = " + offset);
        if (retryIndex > uploadConfig.getRetryCount()) {
            lastErrorCode = -1;
            // Keeps the previous error text after ext, so the last server or exception message
            // survives.
            lastErrorMessage = "upload retry max " + retryIndex + ", ext = " + lastErrorMessage;
            return false;
        }
        final UploadCallback callback = uploadConfig.getCallback();

        SliceResult result = null;
        try {
            okhttp3.Request request = buildSliceRequest(offset, callback);
            okhttp3.Response response = uploadConfig.getClient().newCall(request).execute();
            result = ResponseParser.parseSliceUpload(response);
        } catch (Exception e) {
            lastErrorCode = -1;
            lastErrorMessage = e.toString();
            Logger.logError(e);
        }
        // The config's and the callback's cancellation are checked after the call returns, so they
        // override even a successful slice. They return -10000 at once, without retrying.
        if (!uploadConfig.isCancelled() && (callback == null || !callback.isCancelled())) {
            if (result != null && result.getCode() == 0) {
                // Overwrites the record with this offset; because slices go in ascending order,
                // every earlier slice is done too.
                writeRecord(totalSize, offset);
                return true;
            } else {
                if (result != null) {
                    lastErrorCode = result.getCode();
                    lastErrorMessage = result.getError();
                }
                // There is no delay between attempts; the next attempt resends the whole slice
                // from its start offset.
                return uploadSlice(offset, retryIndex + 1);
            }
        } else {
            lastErrorCode = -10000;
            lastErrorMessage = "user cancelled upload";
            return false;
        }
    }

    /**
     * The file part streams at most blockSize bytes from offset each time the body is written.
     */
    private okhttp3.Request buildSliceRequest(final long offset, final UploadCallback callback) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_slice_data")
                .addFormDataPart("session", sessionId)
                .addFormDataPart("offset", Long.toString(offset))
                .addFormDataPart("filecontent", uploadFile.getUniqueName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("audio/mp4");
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Seeking on every write lets the same request body be written again from
                        // the slice start.
                        sliceFile.seek(offset);
                        byte[] buffer = new byte[16 * 1024];
                        int max = blockSize;
                        // Traces with 16 KB reads: a 10 KB block reads 10 KB, writes it just
                        // below, and the loop is skipped. A 20 KB block writes the first 16 KB
                        // just below, then the loop reads and writes the last 4 KB.
                        int read = sliceFile.read(buffer, 0, Math.min(buffer.length, max));
                        int flushSize = read;
                        // This early write happens when a full first read leaves less than one
                        // more buffer, that is for blocks under 32 KB; larger blocks write the
                        // first buffer inside the loop instead.
                        if (read != -1 && flushSize + buffer.length > max) {
                            sink.write(buffer, 0, read);
                        }
                        // The body also stops early on either cancellation. The short
                        // slice is then rejected by the checks in uploadSlice.
                        while (read != -1 && flushSize < max && !uploadConfig.isCancelled() && (callback == null || !callback.isCancelled())) {
                            // When fewer bytes than a buffer are left in the block, only that
                            // remainder is read and written, and the loop ends. Example: a 40 KB
                            // block that has reached 32 KB reads 8 KB more, for 40 KB in total.
                            if (flushSize + buffer.length > max) {
                                int lowerLen = max - flushSize;
                                lowerLen = sliceFile.read(buffer, 0, lowerLen);
                                if (lowerLen != -1) {
                                    sink.write(buffer, 0, lowerLen);
                                    flushSize += lowerLen;
                                    sink.flush();
                                }
                                break;
                            }
                            // Writes the buffer read on the previous pass before reading the next
                            // one.
                            sink.write(buffer, 0, read);
                            read = sliceFile.read(buffer);
                            // End of file: the bytes read last were already written just above.
                            if (read == -1) {
                                break;
                            }
                            flushSize += read;
                            // Example: with a 64 KB block, the fourth 16 KB read brings the count
                            // to 64 KB, so it is written here and the loop condition then ends the
                            // body.
                            if (flushSize == max) {
                                sink.write(buffer, 0, read);
                            } else {
                                // Writes early when another full buffer would pass the block end,
                                // because the next pass takes the remainder branch and would never
                                // write this buffer.
                                if (flushSize + buffer.length > max) {
                                    sink.write(buffer, 0, read);
                                    sink.flush();
                                }
                            }
                            if (progressListener != null) {
                                // Reports the absolute position in the file, so progress keeps
                                // rising across slices.
                                progressListener.onProgress(offset + flushSize, totalSize);
                            }
                            sink.flush();
                        }
                        Logger.logDebug("flushSize = " + flushSize + " , fileLen = " + uploadFile.getSize());
                    }
                });
        okhttp3.RequestBody formBody = multipartBuilder.build();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", sig)
                .url(uploadUrl).post(formBody);

        return requestBuilder.build();
    }

    @Override
    public void setThumb(String thumb, String thumbMd5) {
        this.thumb = thumb;
        this.thumbMd5 = thumbMd5;
    }

    /**
     * The record file holds the total file size followed by the offset of the last uploaded slice.
     */
    private long readRecordOffset() {
        if (recordFile == null || !cacheEnabled) {
            return -1;
        }
        BufferedSource bufferedSource = null;
        try {
            if (!recordFile.exists()) {
                // Creating the empty record here is what lets writeRecord save progress later,
                // since writeRecord skips a missing file, so this must run before any slice
                // upload.
                Logger.logDebug("create new file " + recordFile.createNewFile() + " , file path = " + recordFile.getAbsolutePath());
                return -1;
            }
            if (recordFile.length() == 0) {
                return -1;
            }
            bufferedSource = Okio.buffer(Okio.source(recordFile));
            long len = bufferedSource.readLong();
            if (len == 0) {
                return -1;
            }
            // A record whose stored size differs from this file's size is ignored.
            if (len == totalSize) {
                long offset = bufferedSource.readLong();
                Logger.logDebug("read record len = " + len + " , readLong = " + offset);
                return offset;
            } else {
                return -1;
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            FileUtils.closeQuietly(bufferedSource);
        }
        return -1;
    }

    /**
     * Replaces the record with two longs, 16 bytes in all: the total size, then the offset.
     * Okio.sink on a File opens it with truncation, so old contents do not linger.
     */
    private void writeRecord(long totalSize, long offset) {
        if (recordFile == null || !cacheEnabled) {
            return;
        }
        BufferedSink sink = null;
        try {
            if (!recordFile.exists()) {
                // A missing record means readRecordOffset did not create it in this run, so
                // nothing is saved.
                return;
            }
            Logger.logDebug("write record len = " + totalSize + " , readLong = " + offset);
            sink = Okio.buffer(Okio.sink(recordFile));
            sink.writeLong(totalSize);
            sink.writeLong(offset);
            sink.flush();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            FileUtils.closeQuietly(sink);
        }
    }
}
