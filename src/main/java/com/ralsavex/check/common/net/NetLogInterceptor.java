/*
 * Logs finished HTTP calls from inside an OkHttp interceptor. It times chain.proceed, and when the
 * response has a text-like body it writes the method, status, URL, request body read as UTF-8 and
 * elapsed time to Logger. The response is returned untouched, and any Throwable is rethrown
 * wrapped in an IOException.
 */
package com.ralsavex.check.common.net;

import android.os.SystemClock;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.net.NetConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

public class NetLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Timing starts before proceed, so tookMs covers everything the rest of the chain
            // does.
            long startMs = SystemClock.elapsedRealtime();
            Request request = chain.request();
            Response response = chain.proceed(request);

            if (response != null) {
                ResponseBody body = response.body();
                // Only responses that have a body accepted by HttpHeaders.hasBody and a text-like
                // content type are logged; all others pass through without a log line.
                if (body != null && HttpHeaders.hasBody(response) && isTextBody(body.contentType())) {
                    long tookMs = SystemClock.elapsedRealtime() - startMs;
                    Logger.i("localNetLog --> " + response.request().method() + " "
                            + response.code() + " "
                            + response.message() + " "
                            + response.request().url() + " "
                            + "{" + getRequestParams(request) + "}  "
                            + "(" + tookMs + "ms）");
                }
            }
            return response;
        } catch (Throwable e) {
            if (NetConfig.isDebug) {
                e.printStackTrace();
            }
            throw new IOException(e);
        }
    }

    private boolean isTextBody(MediaType contentType) {
        if (contentType == null) {
            return false;
        }
        if (contentType.type() != null && contentType.type().equals("text")) {
            return true;
        }
        String subtype = contentType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            return subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html");
        }
        return false;
    }

    private static String getRequestParams(Request request) {
        if (request == null) {
            return "";
        }
        try {
            // The body is written into a fresh Buffer and decoded as UTF-8. A request with no body
            // yields "no params.", and a write failure yields a fixed message instead of an
            // exception.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if (copy.body() == null) {
                return "no params.";
            }
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "get request params failed.";
        }
    }
}
