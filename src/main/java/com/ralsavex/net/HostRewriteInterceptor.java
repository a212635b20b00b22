/*
 * Rewrites each request URL before sending it: five fixed host swaps, then the first http: scheme
 * becomes https:. Any failure from the rewrite or from the rest of the chain leaves as an
 * IOException with the original as cause.
 */
package com.ralsavex.net;

import android.support.annotation.NonNull;

import com.ralsavex.util.device.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:域名替换逻辑，将原有不支持https的域名，统一替换成支持https的域名
 */

public class HostRewriteInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(rewriteUrl(request.url().toString())).build());
        } catch (Throwable e) {
            if (NetConfig.isDebug) {
                e.printStackTrace();
            }
            throw new IOException(e);
        }
    }

    private String rewriteUrl(String url) {
        // URLs that isEmpty treats as empty are returned unchanged.
        if (AppUtils.getToolUtils().isEmpty(url, false)) {
            return url;
        }
        // Each host is matched with its :// prefix and trailing slash, so only an exact host
        // directly before the path is swapped: ://gr.old-app.example/ does not contain
        // ://old-app.example/, and a host followed by an explicit port is left alone.
        return url.replace(wrapHost("old-app.example"), wrapHost("app.example"))
                .replace(wrapHost("api.old-svc.example"), wrapHost("api-svc.example"))
                .replace(wrapHost("pic.old-svc.example"), wrapHost("pic-svc.example"))
                .replace(wrapHost("dl.old-cdn.example"), wrapHost("sdl.old-cdn.example"))
                .replace(wrapHost("gr.old-app.example"), wrapHost("gr.app.example"))
                .replaceFirst("(h|H)(t|T)(t|T)(p|P):", "https:");
    }

    private static String wrapHost(String host) {
        return "://" + host + "/";
    }
}
