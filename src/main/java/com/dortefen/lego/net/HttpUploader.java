/*
 * Builds a multipart POST with the form fields first and the file last, applies the headers, and
 * enqueues it on the shared client from HttpClientProvider. The result comes back through
 * UploadCallback. Network outcomes arrive on an OkHttp thread; failures while building the request
 * arrive on the calling thread.
 */
package com.dortefen.lego.net;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.net.HttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a file as a multipart form over the app's shared OkHttp client. The callback runs on an
 * OkHttp thread.
 */
public class HttpUploader {
    private static final String TAG = LegoLog.getTag(HttpUploader.class);
    private static final HttpUploader INSTANCE = new HttpUploader();

    public static HttpUploader getInstance() {
        return INSTANCE;
    }

    public void upload(String url, String fileField, String filePath, Map<String, String> headers,
                       Map<String, String> params, final UploadCallback callback) {
        try {
            // OkHttp reads the file only when it writes the body, so the file must stay on disk
            // until the callback runs.
            File file = new File(filePath);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null form values are sent as empty strings.
                    body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            body.addFormDataPart(fileField, file.getName(),
                    RequestBody.create(MediaType.parse("application/zip"), file));
            Request.Builder request = new Request.Builder().url(url).post(body.build());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // header replaces any earlier value of the same name.
                    request.header(entry.getKey(), entry.getValue());
                }
            }
            HttpClientProvider.getClient().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LegoLog.error(e, TAG, "upload");
                    callback.onResult(false, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read in full before the callback, and the response is closed
                        // in finally. This releases the connection even if the callback throws.
                        String message = response.body() == null ? "" : response.body().string();
                        callback.onResult(response.isSuccessful(), message);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            LegoLog.error(e, TAG, "upload");
            callback.onResult(false, e.toString());
        }
    }
}
