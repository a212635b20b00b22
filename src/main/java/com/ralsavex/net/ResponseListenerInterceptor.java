/*
 * Lets registered ResponseListener objects observe each completed response. For each listener in
 * turn, prepare gets the request and, if it returns non-null, onSuccess gets the response with
 * that value; a listener's exceptions are printed and never reach the caller. A failure in
 * chain.proceed propagates before any listener runs, so listeners only see responses.
 */
package com.ralsavex.net;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseListenerInterceptor implements Interceptor {
    private static ResponseListenerInterceptor instance;
    /**
     * CopyOnWriteArrayList lets intercept iterate a snapshot while listeners change on other
     * threads.
     */
    private List<ResponseListener> listeners = new CopyOnWriteArrayList<>();

    private ResponseListenerInterceptor() {
    }

    /**
     * A single shared instance, which HttpClientProvider adds to the client only in debug builds.
     */
    public static ResponseListenerInterceptor getInstance() {
        if (instance == null) {
            synchronized (ResponseListenerInterceptor.class) {
                if (instance == null) {
                    instance = new ResponseListenerInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Reassigned for each listener, so every onSuccess gets only what its own prepare
        // returned.
        Object extra = null;
        for (ResponseListener listener : listeners) {
            try {
                extra = invokeRequest(listener, chain.request());
                dispatchResponse(listener, response, extra);
            } catch (Exception e) {
                dispatchError(listener, e, extra);
            }
        }
        return response;
    }

    private Object invokeRequest(ResponseListener listener, Request request) {
        Object extra = null;
        if (listener != null) {
            try {
                extra = listener.prepare(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extra;
    }

    private void dispatchResponse(ResponseListener listener, Response response, Object extra) {
        // A null result from prepare skips onSuccess for that request.
        if (listener != null && extra != null) {
            try {
                listener.onSuccess(response, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchError(ResponseListener listener, Throwable throwable, Object extra) {
        if (listener != null) {
            try {
                listener.onError(throwable, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * T is a per-request value made by prepare and handed back to onSuccess or onError for the
     * same request.
     */
    public static abstract class ResponseListener<T> {
        @Nullable
        public abstract T prepare(Request request);

        public abstract void onSuccess(Response response, @Nullable T t);

        public abstract void onError(Throwable throwable, @Nullable T t);
    }
}
