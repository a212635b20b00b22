package com.dortefen.ralsavex.push;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushLog;
import com.dortefen.ralsavex.push.core.PushPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Requests to the push server: form POSTs answered with JSON text.
 */
public class PushRequest {

    /** Posts the form fields and returns the reply body. */
    public static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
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
                    if (PushPrefs.registerLatch != null) {
                        PushPrefs.registerLatch.await(60, TimeUnit.SECONDS);
                    }
                    Map<String, String> params = new PushPrefs().getCommonParams(context, deviceId);
                    if (!TextUtils.isEmpty(appId)) {
                        params.put("appid", appId);
                    }
                    params.put("alias", PushPrefs.getPrefs(context).getString("alias", ""));
                    params.put("push_type", String.valueOf(PushPrefs.channelFlags));
                    params.putAll(PushPrefs.getTokens(context));
                    PushLog.d("post token " + post(PushConstants.TOKEN_URL, params));
                } catch (Exception e) {
                    PushLog.e(PushConstants.TAG, "post token", e);
                }
            }
        }).start();
    }
}
