/*
 * Turns every failure from the interceptors and network below it into an IOException. buildClient
 * places it after the interceptors already on the builder and before the given list, so it covers
 * those later interceptors but not the earlier ones.
 */
package com.ralsavex.net;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Description:将后续拦截器链中抛出的任何错误统一包装成IOException抛出
 */

class ErrorWrapInterceptor implements Interceptor {

    /**
     * The base client is built so that its settings and existing interceptors carry over through
     * newBuilder; the caller's list is then appended in order after this wrapper.
     */
    static OkHttpClient buildClient(OkHttpClient.Builder builder, @NonNull List<Interceptor> interceptors) {
        OkHttpClient baseClient = builder.build();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        clientBuilder.addInterceptor(new ErrorWrapInterceptor());
        for (Interceptor interceptor : interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }

        return clientBuilder.build();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (NetConfig.isDebug) {
                e.printStackTrace();
            }
            throw new IOException(e);
        }
    }
}
