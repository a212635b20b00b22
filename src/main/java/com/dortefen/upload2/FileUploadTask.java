/*
 * Uploads one file to `uploadUrl` as a multipart POST and reports progress and the final
 * `UploadResult` through the config's `UploadCallback`. `execute` blocks on the HTTP call. The
 * request body streams the file in 16 KiB chunks and feeds `progressListener`, which posts
 * percentages through `ThreadUtils.runOnUiThread`. When the server answers with code -66,
 * `addPrecheck` turns the answer into a success and sends an `upload_precheck` request that may
 * replace the URL. Call `setThumb` before `execute` so the thumbnail fields reach the result.
 */
package com.dortefen.upload2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.upload.Logger;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.upload.util.ResponseParser;
import com.dortefen.upload.util.ThreadUtils;
import com.dortefen.wos.result.UploadResult;
import com.dortefen.wos.upload.FileInfo;
import com.dortefen.wos.upload.UploadCallback;
import com.dortefen.wos.upload.UploadConfig;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import okio.BufferedSink;

public class FileUploadTask implements UploadTask {

    private final String uploadUrl;
    private final FileInfo fileInfo;
    private final UploadConfig uploadContext;
    /**
     * Set only through `setThumb` and copied unchanged into both the success and the failure
     * result; null when `setThumb` was never called.
     */
    private String thumb, thumbMd5;
    /**
     * Starts at -1 so the first computed percentage, even 0, always differs and is reported.
     */
    private long lastPercent = -1;
    private ProgressListener progressListener;
    /**
     * Captured from `fileInfo.getSize()` at construction, so progress is measured against this
     * size and not against the bytes actually read from the file.
     */
    private long totalSize;
    private final String signature;

    public FileUploadTask(String uploadUrl, FileInfo fileInfo, UploadConfig ctx, String signature) {
        this.fileInfo = fileInfo;
        this.uploadContext = ctx;
        this.uploadUrl = uploadUrl;
        this.signature = signature;

        totalSize = fileInfo.getSize();

        // Called from `writeTo` on the thread that writes the request body, so the UI work is
        // posted rather than done inline.
        progressListener = new ProgressListener() {
            @Override
            public void onProgress(final long bytesWritten, final long totalSize) {
                // Integer percentage; for a 1,000,000-byte file, 60 chunks (983,040 bytes) give 98
                // and are reported, while 61 chunks (999,424 bytes) give 99 and are suppressed.
                final long percent = 100 * bytesWritten / totalSize;
                Logger.logDebug("bytesWritten = " + bytesWritten + " , totalSize = "
                        + totalSize + " , " + percent);

                // 98%以上的进度等上传结果返回后再回调
                if (percent > 98) {
                    return;
                }

                // Chunks that leave the integer percentage unchanged are dropped, so the callback
                // fires at most once per percent value.
                if (lastPercent != percent) {
                    lastPercent = percent;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UploadCallback callback = uploadContext.getCallback();
                            if (callback != null) {
                                callback.onProgress(fileInfo.getFilePath(), bytesWritten, totalSize, .01f * percent);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void execute() {
        // The file part is always labelled `audio/mp4` and named with `getUniqueName()`, and `sha`
        // carries the file's SHA-1.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload")
                .addFormDataPart("sha", fileInfo.getSha1())
                .addFormDataPart("filecontent", fileInfo.getUniqueName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("audio/mp4");
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Opens the file on every `writeTo` call and reads until end of file or
                        // cancellation, writing each chunk before the progress report.
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileInfo.getFile()));
                        byte[] buff = new byte[16 * 1024];
                        long current = 0;
                        int len = bis.read(buff);
                        UploadCallback callback = uploadContext.getCallback();
                        while (len != -1) {
                            current += len;
                            sink.write(buff, 0, len);
                            //读下次
                            len = bis.read(buff);
                            // The next chunk is read before the flush, so `current` already counts
                            // the chunk just written when progress is reported.
                            sink.flush();

                            progressListener.onProgress(current, totalSize);

                            // Stops writing once the config is cancelled or the user cancels.
                            // The request then carries only the bytes written so far.
                            if (uploadContext.isCancelled() || (callback != null && callback.isCancelled())) {
                                break;
                            }
                        }
                        FileUtils.closeQuietly(bis);
                    }
                });


        Request request = new Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", signature)
                .url(uploadUrl)
                .post(builder.build())
                .build();

        final UploadCallback callback = uploadContext.getCallback();
        try {
            // Blocks until the response arrives; `addPrecheck` may make a second blocking request
            // here, before any result is posted.
            final ApiResult result = ResponseParser.parseSingleResponse(uploadContext.getClient().newCall(request).execute());
            addPrecheck(result);

            if (callback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // `addPrecheck` has already run on this thread, so a -66 answer arrives
                        // here with code 0 and its URL already set.
                        int code = result.getCode();
                        String err = null;
                        if (code == -66) {
                            code = 0;
                            err = "op upload " + result.getError();
                            result.setUrl(uploadUrl);
                        } else if (callback.isCancelled()) {
                            code = -10000;
                            err = "user cancelled upload";
                        } else {
                            err = "op upload " + result.getError();
                        }

                        long sz = fileInfo.getSize();
                        // Progress above 98% was held back during streaming; this final 100% call
                        // is made only for code 0.
                        if (code == 0) {
                            callback.onProgress(fileInfo.getFilePath(), sz, sz, 1f);
                        }


                        // The URL comes from the server response, from `uploadUrl`, or from the
                        // precheck response when that one returned a non-empty URL.
                        UploadResult res = new UploadResult(code, err, result.getUrl());
                        // The thumb and its md5 are passed through.
                        res.setThumb(thumb);
                        res.setThumbMd5(thumbMd5);
                        res.setMd5(fileInfo.getMd5());
                        res.setAbsolutePath(fileInfo.getFilePath());
                        res.setLength(sz);
                        callback.onResult(res);
                    }
                });
            }
        } catch (final Exception e) {
            // Any failure while building, sending or parsing yields code -1005 with the exception
            // text and a null URL, and the thumbnail fields are kept.
            Logger.logError(e);
            if (callback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadResult ret = new UploadResult(-1005, "op upload " + e.toString(), null);
                        ret.setThumb(thumb);
                        ret.setThumbMd5(thumbMd5);
                        ret.setMd5(fileInfo.getMd5());
                        ret.setAbsolutePath(fileInfo.getFilePath());
                        ret.setLength(fileInfo.getSize());
                        callback.onResult(ret);
                    }
                });
            }
        }
    }

    /**
     * Mutates `result` in place; for any code other than -66 it does nothing, otherwise it marks
     * the result successful with `uploadUrl` before trying the precheck.
     */
    private void addPrecheck(@NonNull ApiResult result) {
        if (result.getCode() != -66) {
            return;
        }

        result.setUrl(uploadUrl);
        result.setCode(0);
        result.setError("op upload " + result.getError());

        // A null or empty parts string skips the precheck request, and the result keeps
        // `uploadUrl`.
        String uploadparts = buildUploadParts();
        if (TextUtils.isEmpty(uploadparts)) {
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The precheck describes the whole file as one slice, with `slice_size` 0 and the same
        // SHA-1 as the upload.
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_precheck")
                .addFormDataPart("filesize", String.valueOf(fileInfo.getSize()))
                .addFormDataPart("slice_size", "0")
                .addFormDataPart("sha", fileInfo.getSha1());

        builder.addFormDataPart("uploadparts", uploadparts);

        Request request = new Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", signature)
                .url(uploadUrl)
                .post(builder.build())
                .build();

        // A failed precheck is only logged; the result stays a success that points at `uploadUrl`.
        try {
            String url = ResponseParser.parseAllHitResponse(uploadContext.getClient().newCall(request).execute()).getUrl();
            if (!TextUtils.isEmpty(url)) {
                result.setUrl(url);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Builds a one-element array covering the whole file; for a 2048-byte file:
     * `[{"offset":0,"datalen":2048,"datasha":<sha1>}]`, or null if JSON building throws.
     */
    private String buildUploadParts() {
        //uploadparts参数[{“offset”: 0, "datalen": 1024, "datasha": "
        // 99060e787f8e085adbe34f6819ec7aa90034cf2os"},{…}, ... ]
        String uploadparts = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", 0);
            jsonObject.put("datalen", fileInfo.getSize());
            // `putOpt` leaves out `datasha` when the SHA-1 is null instead of throwing.
            jsonObject.putOpt("datasha", fileInfo.getSha1());

            jsonArray.put(jsonObject);
            uploadparts = jsonArray.toString();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return uploadparts;
    }

    /**
     * Only stores the values; they are read when `execute` builds its result.
     */
    @Override
    public void setThumb(String thumb, String thumbMd5) {
        this.thumb = thumb;
        this.thumbMd5 = thumbMd5;
    }
}
