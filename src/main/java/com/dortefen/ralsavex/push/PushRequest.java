/*
 * Sends form requests to the push server, and once vendor registration has settled, reports the
 * stored tokens in one background post.
 */
package com.dortefen.ralsavex.push;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushLog;
import com.dortefen.ralsavex.push.core.PushPrefs;
import com.ralsavex.net.HttpClientProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the push server: form POSTs answered with JSON text.
 */
public class PushRequest {

    /**
     * Posts the form fields over the app's shared client (so the app's host rules and interceptors
     * apply) and returns the reply body; a non-2xx reply is an IOException.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        // Null params send an empty form; a null value is sent as an empty string, not dropped.
        FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // execute() blocks until the reply arrives, so post must run off the main thread, as
        // postToken does.
        Response response = HttpClientProvider.getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("push server answered " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            // Closing in finally releases the connection on the error path too, after the body has
            // been read.
            response.close();
        }
    }

    /**
     * Waits off the main thread until the vendor clients have registered (at most 60 s), then
     * posts their stored tokens.
     */
    public void postToken(final Context context, final String appId, final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // await gives up after 60 s and its result is ignored, so a slow vendor only
                    // delays the post, which then sends whatever tokens are stored; with no latch
                    // the post goes out at once.
                    if (PushPrefs.registerLatch != null) {
                        PushPrefs.registerLatch.await(60, TimeUnit.SECONDS);
                    }
                    Map<String, String> params = new PushPrefs().getCommonParams(context, deviceId);
                    if (!TextUtils.isEmpty(appId)) {
                        params.put("appid", appId);
                    }
                    // alias comes from prefs, not PushConfig; push_type is channelFlags in
                    // decimal, so 0x101 is sent as "257".
                    params.put("alias", PushPrefs.getPrefs(context).getString("alias", ""));
                    params.put("push_type", String.valueOf(PushPrefs.channelFlags));
                    // Adds one field, keyed like xm_token, for each flagged channel that has a
                    // stored token.
                    params.putAll(PushPrefs.getTokens(context));
                    PushLog.d("post token " + post(PushConstants.TOKEN_URL, params));
                } catch (Exception e) {
                    // Failures, including an interrupted wait, are only logged, and the post is
                    // not retried.
                    PushLog.e(PushConstants.TAG, "post token", e);
                }
            }
        }).start();
    }
}
