package com.ralsavex.netcontroller.interfaces;

import okhttp3.Request;

/**
 * Callbacks keyed by the OkHttp Request for the timing stages of a request: Gson parsing, TCP
 * connect, SSL, DNS, the response wait and gzip, plus a request-start event. Every end callback
 * except DNS carries a success flag, and the response-wait end also carries a total time.
 */
public interface IHttpReqMonitor {

    void onStartGson(Request request);

    void onEndGson(Request request,boolean isSuccess);

    void onStartTcp(Request request);

    void onEndTcp(Request request,boolean isSuccess);

    void onStartSSL(Request request);

    void onEndSSL(Request request,boolean isSuccess);

    void onStartDns(Request request);

    void onEndDns(Request request);

    void onStartWaitResponse(Request request);

    void onEndWaitResponse(Request request,boolean isSuccess,long allTime);

    void onStartGzip(Request request);

    void onEndGzip(Request request,boolean isSuccess);

    void onStartReq(Request request);
}
