/*
 * Adapts Volley's HttpStack contract to an OkHttp client. performRequest turns a Volley request
 * into an OkHttp request, runs it synchronously on the calling thread, and wraps the OkHttp
 * response as an Apache HttpResponse that Volley can read. On the way out, getRequest sets the
 * URL, installs the merged headers from getHeaders, and lets setConnectionParametersForRequest
 * choose the HTTP method and body. On the way back, the protocol, status line, optional body
 * entity and headers are copied across. The only stored state is the client given to the
 * constructor, which executeCall uses for every request.
 */
package com.ralsavex.netcontroller.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.ralsavex.util.device.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Internal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.protocol.HTTP;

/**
 * okhttp客户端请求类
 */
@Deprecated
public class OkHttpClientStack implements HttpStack {

    /**
     * Client used for every call; if it is null, executeCall throws before any request is sent.
     */
    private OkHttpClient okHttpClient;

    public OkHttpClientStack(final OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public HttpResponse performRequest(final Request<?> request, final Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // The OkHttp request is fully built, with headers and body, before anything is sent; the
        // Volley method is passed on so that HEAD responses get no entity.
        final okhttp3.Request okhttp3Request = getRequest(request, additionalHeaders);
        Response okHttpResponse = executeCall(okhttp3Request);
        return transferResponseToHttpResponse(request.getUrl(), request.getMethod(), okHttpResponse);
    }

    /**
     * 转换okhttp返回的结果到httpresponse
     *
     * @param url
     * @param method
     * @param okHttpResponse
     * @return
     * @throws IOException
     */
    private HttpResponse transferResponseToHttpResponse(final String url, final int method, final Response okHttpResponse)
            throws IOException {

        // A null response yields a null HttpResponse instead of an exception.
        if (null == okHttpResponse) {
            return null;
        }

        final ProtocolVersion protocolVersion = getResponseProtocol(okHttpResponse.protocol());
        final int responseCode = okHttpResponse.code();

        // A code of -1 is treated as a missing status code and reported as an IOException.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from okHttpClient.");
        }
        final StatusLine statusLine = new BasicStatusLine(protocolVersion, responseCode, okHttpResponse.message());

        final BasicHttpResponse result = new BasicHttpResponse(statusLine);
        // The entity is attached only when hasResponseBody allows it; for example, a HEAD request
        // or a 204 reply leaves the result without an entity.
        if (hasResponseBody(method, statusLine.getStatusCode())) {
            result.setEntity(entityFromConnection(okHttpResponse));
        }

        Headers responseHeaders = okHttpResponse.headers();
        // Headers are copied in order, so repeated names such as several Set-Cookie lines stay as
        // separate entries.
        for (int i = 0; responseHeaders != null && i < okHttpResponse.headers().size(); i++) {
            if (responseHeaders.name(i) != null) {
                result.addHeader(responseHeaders.name(i), responseHeaders.value(i));
            }
        }
        return result;
    }

    /**
     * 取得response对象中的内容实体
     *
     * @param okHttpResponse
     * @return
     */
    private static HttpEntity entityFromConnection(final Response okHttpResponse) {
        // When there is no response or no body, an empty entity is returned rather than null, so
        // callers always get an HttpEntity object.
        BasicHttpEntity entity = new BasicHttpEntity();
        if (null == okHttpResponse) return entity;
        ResponseBody body = okHttpResponse.body();
        if (null == body) return entity;
        // The content is the live body stream, so reading it consumes the network response; the
        // length comes from OkHttp and is -1 when unknown.
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(okHttpResponse.header(HTTP.CONTENT_ENCODING));
        if (null != body.contentType()) {
            // Only the top-level media type is stored, so a body of application/json;
            // charset=utf-8 gives a content type of application.
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }


    /**
     * 请求协议转换
     *
     * @param protocol
     * @return
     */
    private static ProtocolVersion getResponseProtocol(final Protocol protocol) {
        // Maps OkHttp's protocol enum onto Apache ProtocolVersion values; any protocol not listed
        // here ends in an IllegalAccessError instead of a fallback.
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            default:
                throw new IllegalAccessError("Unkwown protocol");
        }
    }

    /**
     * 执行请求
     *
     * @param request
     * @return
     * @throws IOException
     * @see #getRequest(Request, Map)
     * @see OkHttpClient#newCall(okhttp3.Request)
     * @see okhttp3.Call#execute()
     */
    private Response executeCall(final okhttp3.Request request) throws IOException {
        // Runs the call synchronously on the current thread; network failures surface as an
        // IOException from execute.
        if (null == okHttpClient)
            throw new NullPointerException("需要初始化一個okHttpClient");
        return okHttpClient.newCall(request).execute();
    }

    /**
     * 获取一个{@link Request 请求}
     *
     * @param request           原请求对象信息
     * @param additionalHeaders 额外添加的请求头
     * @return
     * @throws AuthFailureError
     */
    private okhttp3.Request getRequest(final Request<?> request, final Map<String, String> additionalHeaders)
            throws AuthFailureError {

        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        // With a null Volley request the builder is built as it stands, with no URL, headers or
        // method set.
        if (null == request) return builder.build();

        builder.url(request.getUrl());

        //请求头
        Headers okHttpHeaders = getHeaders(request, additionalHeaders);
        // headers() replaces any headers already on the builder, so every header must come from
        // the merged set that getHeaders returns.
        builder.headers(okHttpHeaders);

        setConnectionParametersForRequest(builder, request);
        return builder.build();
    }

    /**
     * 根据请求方法设置请求方式和请求体
     *
     * @param builder
     * @param request
     * @throws AuthFailureError
     */
    private void setConnectionParametersForRequest(final okhttp3.Request.Builder builder, final Request<?> request)
            throws AuthFailureError {
        if (request == null || builder == null) {
            throw new IllegalStateException("Unknown request data.");
        }
        switch (request.getMethod()) {
            // Legacy Volley mode: a non-null post body makes this a POST with the request's body
            // content type; otherwise the builder keeps its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    final RequestBody body = RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody);
                    builder.post(body);
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH always carry a body from getBody, which substitutes an empty
                // array when the request has none.
                builder.post(getBody(request));
                break;
            case Request.Method.PUT:
                builder.put(getBody(request));
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent by method name with no body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(getBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * 获取一份post请求中的body
     *
     * @param request 请求对象
     * @return 包含字节数组的RequestBody
     * @throws AuthFailureError
     * @see Request#getBodyContentType() 要求设置请求体的内容类型
     * @see Request#getBody()
     */
    private RequestBody getBody(final Request<?> request) throws AuthFailureError {
        // getBody on the Volley request may throw AuthFailureError, which propagates up through
        // getRequest to performRequest.
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        // The media type comes from getBodyContentType, so a request with a null body still sends
        // a zero-length body labelled with that type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    /**
     * 获取一份okhttp中定义的headers内容
     *
     * @param request           需要取得头文件
     * @param additionalHeaders 需要额外添加的头文件
     * @return 头文件集合
     */
    public Headers getHeaders(final Request<?> request, final Map<String, String> additionalHeaders) {
        final Headers.Builder hb = new Headers.Builder();
        Map<String, String> requestHeaders = null;
        try {
            // An AuthFailureError here is only printed; the request then goes out with just the
            // additional headers.
            requestHeaders = request.getHeaders();
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        if (requestHeaders != null) {
            Iterator<String> keys = requestHeaders.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys that the tool utility reports as empty are skipped, while empty values are
                // kept as empty strings so the header is still sent.
                if (AppUtils.getToolUtils().isEmpty(key, false)) continue;
                String value = requestHeaders.get(key);
                if (AppUtils.getToolUtils().isEmpty(value, false)) value = "";
                // addLenient appends rather than replaces, so a name present in both maps is sent
                // twice, with the request's own header first.
                Internal.instance.addLenient(hb, key, value);
            }
        }
        // Additional headers follow the request's own headers and obey the same rules for keys and
        // values.
        if (additionalHeaders != null) {
            Iterator<String> keys = additionalHeaders.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (AppUtils.getToolUtils().isEmpty(key, false)) continue;
                String value = additionalHeaders.get(key);
                if (AppUtils.getToolUtils().isEmpty(value, false)) value = "";
                Internal.instance.addLenient(hb, key, value);
            }
        }
        return hb.build();
    }

    /**
     * Checks if a response message contains a body.
     *
     * @param requestMethod request method
     * @param responseCode  response status code
     * @return whether the response has a body
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        // For example, GET with 200 returns true, while HEAD with 200, any code from 100 to 199,
        // 204 and 304 all return false.
        return requestMethod != Request.Method.HEAD
                && !(HttpStatus.SC_CONTINUE <= responseCode && responseCode < HttpStatus.SC_OK)
                && responseCode != HttpStatus.SC_NO_CONTENT
                && responseCode != HttpStatus.SC_NOT_MODIFIED;
    }

}
