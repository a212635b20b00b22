/*
 * Uploads one local file on the calling thread, stopping at the first step that fails and
 * reporting that failure through the config's callback on the UI thread. The file is checked and
 * wrapped in a FileInfo, then optionally paired with a video thumbnail. It is then named and
 * authorized by a token request, and finally handed to either a sliced or a single-request upload
 * task. Each early failure builds an UploadResult with its own code and the file's path, while
 * later progress and the final result are left to the UploadTask.
 */
package com.dortefen.upload;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dortefen.wos.upload.FileInfo;
import com.dortefen.wos.upload.UploadCallback;
import com.dortefen.wos.upload.UploadConfig;
import com.dortefen.wos.result.UploadResult;
import com.dortefen.upload2.ApiResult;
import com.dortefen.upload2.FileUploadTask;
import com.dortefen.upload2.SliceFileUploader;
import com.dortefen.upload2.ThumbnailUploader;
import com.dortefen.upload2.UploadTask;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.upload.util.ResponseParser;
import com.dortefen.upload.util.ThreadUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件上传
 */
public class FileUploader {

  /**
   * Hashes files and makes blocking HTTP calls, so it must run off the main thread; the callback
   * is null-checked before each use, so a config without one simply gets no report.
   */
  @WorkerThread
  public static void upload(final String filePath, @NonNull final UploadConfig config) {

    // 检测文件
    final String checkMsg = checkFile(filePath, config.isConnected());
    // A non-empty message means the path is empty or unreadable, or the network is down; the
    // result carries code -1010 and nothing else runs.
    if (!TextUtils.isEmpty(checkMsg)) {
      final UploadCallback callback = config.getCallback();
      if (callback != null) {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            UploadResult uploadResult = new UploadResult(-1010, checkMsg, null);
            uploadResult.setAbsolutePath(filePath);
            callback.onResult(uploadResult);
          }
        });
      }
      return;
    }

    // 根据文件地址生成文件对象
    final FileInfo fileInfo;
    try {
      // Any exception from building the FileInfo is reported as code -1011 with the exception's
      // text.
      fileInfo = new FileInfo(filePath);
    } catch (final Exception e) {
      final UploadCallback callback = config.getCallback();
      if (callback != null) {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            UploadResult uploadResult = new UploadResult(-1011, e.toString(), null);
            uploadResult.setAbsolutePath(filePath);
            callback.onResult(uploadResult);
          }
        });
      }
      return;
    }


    String firstFrame = null;
    String md5 = null;
    // 先去请求缩略图
    final String videoPath = config.getVideoPath();

    // When a video path is set, its MD5 and thumbnail come first, and an empty thumb stops the
    // upload with the thumbnail result, even when its code is 0.
    if (!TextUtils.isEmpty(videoPath)) {
      File videoFile = new File(videoPath);
      // This MD5 is of the video, not of the file being uploaded, and later travels as the thumb's
      // MD5.
      md5 = FileUtils.computeFileMd5(videoFile);
      ThumbnailUploader fetcher = new ThumbnailUploader();
      final UploadResult thumbResult = fetcher.fetchThumbnail(config.getClient(), videoFile, config.getCacheDir(), md5);
      // Only a zero code lets the returned thumb be used; with any other code firstFrame stays
      // null and the check below ends the upload.
      if (thumbResult.getCode() == 0) {
        firstFrame = thumbResult.getThumb();
      }

      if (TextUtils.isEmpty(firstFrame)) {
        final UploadCallback callback = config.getCallback();
        if (callback != null) {
          ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The thumbnail result is reused as the failure report, filled with the uploaded
              // file's path, MD5 and size rather than the video's.
              thumbResult.setAbsolutePath(fileInfo.getFilePath());
              thumbResult.setMd5(fileInfo.getMd5());
              thumbResult.setLength(fileInfo.getSize());
              callback.onResult(thumbResult);
            }
          });
        }
        return;
      }
    }

    // 设置文件的唯一名称
    fileInfo.setUniqueName(config.getKeyMaker().buildKey(fileInfo));
    Logger.logDebug("WSFile = " + fileInfo.toString());

    // 请求token
    final ApiResult tokenResult = requestToken(config.getClient(), "https://app.acme.example/transfer/getwostoken", config.getHeaders(), fileInfo.getMd5(), fileInfo.getExtension());
    // Any non-zero code, including -1004 for HTTP or I/O failures, ends the upload; the report
    // still carries the thumb and video MD5 gathered so far.
    if (tokenResult.getCode() != 0) {
      final UploadCallback callback = config.getCallback();
      if (callback != null) {

        // Final copies are needed because the anonymous Runnable may only capture effectively
        // final locals, and firstFrame and md5 are reassigned above.
        final String theFirstFrame = firstFrame;
        final String theMd5 = md5;
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            UploadResult uploadResult = new UploadResult(tokenResult.getCode(), tokenResult.getError(), null);
            uploadResult.setAbsolutePath(fileInfo.getFilePath());
            uploadResult.setThumb(theFirstFrame);
            uploadResult.setThumbMd5(theMd5);
            uploadResult.setMd5(fileInfo.getMd5());
            uploadResult.setLength(fileInfo.getSize());
            callback.onResult(uploadResult);
          }
        });
      }
      return;
    }

    // Replaces the key-maker name set earlier, so the upload URL is built from the name the token
    // response returns.
    fileInfo.setUniqueName(tokenResult.getFileName());

    String realUrl = config.buildUrl(fileInfo.getUniqueName());

    // 文件上传
    UploadTask uploadTask;
    // Only a size strictly larger than the chunk size is sliced; with a 4 MB chunk size, a 4 MB
    // file goes in one request and 4 MB plus one byte goes sliced.
    if (fileInfo.getSize() > config.getChunkSize()) {
      Logger.logDebug("start upload slice file");
      uploadTask = new SliceFileUploader(realUrl, fileInfo, config, tokenResult.getSig());
    } else {
      Logger.logDebug("start upload single file");
      uploadTask = new FileUploadTask(realUrl, fileInfo, config, tokenResult.getSig());
    }
    // The thumb and its MD5 are null when no video path was given.
    uploadTask.setThumb(firstFrame, md5);
    // After this point nothing here calls the callback; reporting success or failure is up to the
    // task.
    uploadTask.execute();
  }

  /**
   * Never throws and never returns null: a non-2xx status or any exception becomes code -1004 with
   * a message, otherwise the parsed body supplies the code, signature and file name.
   */
  @NonNull
  private static ApiResult requestToken(OkHttpClient client, String url, Map<String, String> headers,
                                        String md5, String extension) {
    ApiResult wosResult;
    try {
      Logger.logDebug("url = [" + url + "], MD5 = [" + md5 + "], ext = [" + extension + "]");
      // The MD5 sent is the uploaded file's, and the extension falls back to mp4 when empty.
      MultipartBody multipartBody = new MultipartBody.Builder()
          .addFormDataPart("bucket", "acme")
          .addFormDataPart("md5", md5)
          .addFormDataPart("expire", "1200")
          .addFormDataPart("extension", TextUtils.isEmpty(extension) ? "mp4" : extension)
          .build();

      Request.Builder requestBuilder = new Request.Builder();

      // Each header replaces any earlier one of the same name on the builder; only the keys are
      // logged, never the values.
      if(headers != null && headers.size()>0) {
        for(Map.Entry<String, String> entry : headers.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();
          requestBuilder.header(key, value);
          Logger.logDebug("key = [" + key + "]");
        }
      }

      Request request = requestBuilder.url(url)
          .post(multipartBody)
          .build();
      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        wosResult = ResponseParser.parseSignResponse(response);
      } else {
        wosResult = new ApiResult();
        wosResult.setCode(-1004);
        wosResult.setError("request acme getwostoken response code is " + response.code());
      }
    } catch (Exception e) {
      Logger.logError(e);
      wosResult = new ApiResult();
      wosResult.setCode(-1004);
      wosResult.setError(e.toString());
    }
    return wosResult;
  }

  /**
   * Returns null only when the path is a readable file and the network is up. The network check
   * runs last and overwrites any file message, so a bad path on an offline device reports only the
   * network message.
   */
  private static String checkFile(String filePath, boolean isNetWorkAvailable) {
    boolean isFileReadable = false;
    String msg = null;
    if (TextUtils.isEmpty(filePath)) {
      msg = "error file path , path = " + filePath;
    } else {
      File file = new File(filePath);
      isFileReadable = file.exists() && file.isFile() && file.canRead();
      if (!isFileReadable) {
        msg = "file not exist or not file or can't read , path = " + filePath;
      }
    }

    if (!isNetWorkAvailable) {
      msg = "networkInfo is connected or connecting is false";
    }

    return msg;
  }

}
