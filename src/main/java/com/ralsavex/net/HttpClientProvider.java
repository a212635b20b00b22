/*
 * Provides one lazily built OkHttpClient for the whole process. Interceptors registered before the
 * first getClient are folded in once, while the agent string is read on every request, so setAgent
 * works before or after the client exists. Requests pass RetryInterceptor, the User-Agent
 * interceptor, ErrorWrapInterceptor, HostRewriteInterceptor, the debug-only
 * ResponseListenerInterceptor, then registered interceptors, in that order.
 */
package com.ralsavex.net;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {
    /**
     * The client is built only once, so interceptors must be added before the first getClient call
     * to take effect.
     */
    private static List<Interceptor> pendingInterceptors;
    private static OkHttpClient okHttpClient;
    /**
     * Volatile because OkHttp threads read it in the interceptor while the unsynchronized setAgent
     * may write it from any thread.
     */
    private static volatile String agent;

    public static synchronized OkHttpClient getClient() {
        if (okHttpClient == null) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new HostRewriteInterceptor());
            // NetConfig.isDebug must be set before the first call, since it is read only while the
            // client is being built.
            if (NetConfig.isDebug) {
                interceptors.add(ResponseListenerInterceptor.getInstance());
            }
            if (pendingInterceptors != null) {
                interceptors.addAll(pendingInterceptors);
                pendingInterceptors.clear();
                pendingInterceptors = null;
            }

            // Puts HostRewriteInterceptor, any listener interceptor and the pending ones after
            // ErrorWrapInterceptor, below the builder's own interceptors.
            okHttpClient = ErrorWrapInterceptor.buildClient(createBuilder(), interceptors);
        }
        return okHttpClient;
    }

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            if (pendingInterceptors == null) {
                pendingInterceptors = new ArrayList<>();
            }
            pendingInterceptors.add(interceptor);
        }
    }

    /**
     * Null or empty values are ignored, keeping any earlier agent.
     */
    public static void setAgent(String agent) {
        if (agent != null && agent.length() > 0) {
            // OkHttp 3.12 has no Version.setAgent: the agent goes on requests that carry none.
            HttpClientProvider.agent = agent;
        }
    }

    private static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(NetConfig.TIME_OUT_VALUE, TimeUnit.SECONDS)
                .readTimeout(NetConfig.TIME_OUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(NetConfig.TIME_OUT_VALUE, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(2))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // A User-Agent already set on the request is kept; agent is added only
                        // when none is present.
                        if (agent != null && request.header("User-Agent") == null) {
                            request = request.newBuilder().header("User-Agent", agent).build();
                        }
                        return chain.proceed(request);
                    }
                });

        if (NetConfig.isDebug) {
            try {
                final TrustManager[] trustAllCerts = new TrustManager[]{
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            }

                            @Override
                            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[]{};
                            }
                        }
                };
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustAllCerts, new SecureRandom());
                final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.followSslRedirects(true);
                builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return builder;
    }

}
