/*
 * Gives the transfer code the app-wide OkHttp client and builds HTTP Range header values for
 * partial requests.
 */
package com.ralsavex.module.filetransfer.http;

import com.ralsavex.net.HttpClientProvider;

import okhttp3.OkHttpClient;

/**
 * The client of the transfers: the app's shared OkHttp client, so transfers take the same host
 * rules and interceptors as every other request.
 */
public class HttpClientHolder {

    public static OkHttpClient getClient() {
        return HttpClientProvider.getClient();
    }

    /**
     * "bytes=start-end"; an end of 0 or less leaves the range open ("bytes=start-").
     */
    public static String buildRangeHeader(long start, long end) {
        // For start 100, end 199 this gives "bytes=100-199"; for end 0 it gives "bytes=100-".
        return end > 0 ? "bytes=" + start + "-" + end : "bytes=" + start + "-";
    }
}
