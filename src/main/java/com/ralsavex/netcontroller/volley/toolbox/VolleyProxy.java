/*
 * Holds one process-wide Volley RequestQueue behind a lazily created proxy singleton. init builds
 * and starts the queue, using an OkHttpClientStack when a client is given, and add hands requests
 * to that shared queue. init must run before add, and calling init again replaces the static
 * queue.
 */
package com.ralsavex.netcontroller.volley.toolbox;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ralsavex.netcontroller.volley.OkHttpClientStack;
import com.ralsavex.util.device.AppUtils;

import okhttp3.OkHttpClient;

/**
 * volley 工具类
 */
@Deprecated
public class VolleyProxy {

    private static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        if (stack == null) {
            // A null stack, which init passes when it is given a null client, falls back to
            // Volley's HurlStack.
            stack = new HurlStack(null);
        }
        return Volley.newRequestQueue(context, stack);
    }

    /**
     * 取得请求队列代理
     *
     * @return
     */
    public static RequestQueueProxy getRequestQueue() {
        return RequestQueueProxy.get();
    }

    /**
     * volley 请求代理
     */
    public static final class RequestQueueProxy {
        /**
         * Shared by every caller through the static field; it stays null until init runs.
         */
        static RequestQueue requestQueue;

        private static RequestQueueProxy get() {
            return RequestQueueProxy.SingleTon.instance;
        }

        /**
         * The holder class is initialized on the first call to get, so the proxy is created once,
         * and only when first needed.
         */
        private static class SingleTon {
            private static RequestQueueProxy instance;

            static {
                instance = new RequestQueueProxy();
            }
        }

        public synchronized void init(OkHttpClient okHttpClient) {
            requestQueue = newRequestQueue(AppUtils.getAppProvider().getApplicationContext(), getOkHttpClientStack(okHttpClient));
            requestQueue.start();
        }

        /**
         * 根据 client获取 {@link OkHttpClientStack}
         *
         * @param client
         * @return
         */
        private static OkHttpClientStack getOkHttpClientStack(OkHttpClient client) {
            if (null == client) return null;
            return new OkHttpClientStack(client);
        }

        public <T> Request<T> add(@Nullable Request<T> request) {
            if (null == VolleyProxy.RequestQueueProxy.requestQueue) {
                // Adding before init throws, with the request's string form in the message.
                throw new IllegalStateException("请求发送之前，必须先初始化#request:" + request);
            }
            return VolleyProxy.RequestQueueProxy.requestQueue.add(request);
        }

    }

}
