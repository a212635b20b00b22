/*
 * Re-sends a request while its status is in 500..599, up to maxRetries extra attempts, and returns
 * the last response.
 */
package com.ralsavex.net;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class RetryInterceptor implements Interceptor {
    /**
     * 最大进行重新的次数
     */
    private final int maxRetries;

    RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        int retryNum = 0;

        // retryNum++ < maxRetries allows maxRetries re-sends: with 2, a server answering 503 each
        // time is called three times and the third 503 is returned; each earlier response is
        // closed first so its connection is released.
        while (response != null && response.code() >= 500 && response.code() <= 599 && retryNum++ < maxRetries) {
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
