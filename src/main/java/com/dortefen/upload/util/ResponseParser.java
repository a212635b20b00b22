/*
 * Turns OkHttp responses from the upload service into ApiResult or SliceResult objects by reading
 * the body as JSON and copying its code, message and data fields. None of the parse methods
 * throws. Any exception, including a missing body, malformed JSON or a data field that is not an
 * object, is caught and replaced by a method-specific negative code. It also gets a message from
 * buildErrorMessage holding the exception, the raw body and the HTTP status. Only
 * parseSignResponse passes the response to closeQuietly.
 */
package com.dortefen.upload.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.upload.Logger;
import com.dortefen.upload2.ApiResult;
import com.dortefen.upload2.SliceResult;

import okhttp3.Response;

import org.json.JSONObject;

public class ResponseParser {

    /**
     * body is null when the failure came before it was read, and "null" is then appended. The HTTP
     * code and message are added only when the response is non-null.
     */
    private static String buildErrorMessage(String label, Response response, Exception e, String body) {
        final StringBuilder builder = new StringBuilder(label);
        builder.append(e.toString())
                .append(" , resp = ")
                .append(body);
        if (response != null) {
            builder.append("\n code = ")
                    .append(response.code())
                    .append(" , message = ")
                    .append(response.message());
        }
        return builder.toString();
    }

    @NonNull
    public static ApiResult parseSignResponse(Response response) {
        ApiResult apiResult = new ApiResult();
        String body = null;
        try {
            body = response.body().string();
            Logger.logDebug(body);
            final JSONObject jsonObject = new JSONObject(body);
            // Sign responses nest: an outer respCode of 0 gates an inner respData object whose own
            // code becomes the result code, and -1009 is the fallback for both.
            final int respCode = jsonObject.optInt("respCode", -1009);
            if (respCode == 0) {
                final JSONObject respData = jsonObject.optJSONObject("respData");
                // A missing respData makes optJSONObject return null, so this line throws and the
                // catch produces -1009.
                final int code = respData.optInt("code", -1009);
                apiResult.setCode(code);
                apiResult.setSig(respData.optString("data"));
                apiResult.setError(respData.optString("message"));
                String fileName = respData.optString("fileName");
                // A success code with no fileName is downgraded to -1009, so a code of 0 here
                // always comes with a non-empty file name.
                if (code == 0 && TextUtils.isEmpty(fileName)) {
                    apiResult.setCode(-1009);
                    apiResult.setError("code is 0, but file name is empty or null");
                } else {
                    apiResult.setFileName(fileName);
                }
            } else {
                // setCode is not called on this path, so the code stays whatever a new ApiResult
                // holds, and the whole raw body becomes the error text.
                apiResult.setError(body);
            }
        } catch (Exception e) {
            // A fresh ApiResult discards any fields set before the failure.
            apiResult = new ApiResult();
            apiResult.setCode(-1009);
            apiResult.setError(buildErrorMessage("parse z sig ", response, e, body));
        } finally {
            // Runs on both success and failure; Response is passed as a Closeable.
            FileUtils.closeQuietly(response);
        }
        return apiResult;
    }

    @NonNull
    public static ApiResult parseSingleResponse(Response response) {
        final ApiResult apiResult = new ApiResult();
        String body = null;
        try {
            body = response.body().string();
            Logger.logDebug(body);
            final JSONObject jsonObject = new JSONObject(body);
            // -1000 is used when the JSON lacks an integer code; parse failures use -1012 instead.
            apiResult.setCode(jsonObject.optInt("code", -1000));
            apiResult.setError(jsonObject.optString("message"));
            if (jsonObject.has("data")) {
                // If data is present but not an object, data is null and the next line throws,
                // giving -1012.
                final JSONObject data = jsonObject.optJSONObject("data");
                // access_url wins; url is read only when access_url is missing or empty, since
                // optString returns "" for a missing key.
                String url = data.optString("access_url");
                if (TextUtils.isEmpty(url)) {
                    url = data.optString("url");
                }
                apiResult.setUrl(url);
            }
        } catch (Exception e) {
            Logger.logError(e);
            apiResult.setCode(-1012);
            apiResult.setError(buildErrorMessage("parse single ", response, e, body));
        }
        return apiResult;
    }

    @NonNull
    public static SliceResult parseSliceInit(Response response) {
        final SliceResult sliceResult = new SliceResult();
        String body = null;
        try {
            body = response.body().string();
            Logger.logDebug("init slice = " + body);
            final JSONObject jsonObject = new JSONObject(body);
            // -1 when the JSON lacks a code; parse failures use -1013.
            sliceResult.setCode(jsonObject.optInt("code", -1));
            sliceResult.setError(jsonObject.optString("message"));
            if (jsonObject.has("data")) {
                final JSONObject data = jsonObject.optJSONObject("data");
                sliceResult.setSession(data.optString("session"));
                // slice_size reads as 0 when absent.
                sliceResult.setSliceSize(data.optInt("slice_size"));
            }
        } catch (Exception e) {
            Logger.logError(e);
            sliceResult.setCode(-1013);
            sliceResult.setError(buildErrorMessage("parse slice init ", response, e, body));
        }
        return sliceResult;
    }

    @NonNull
    public static SliceResult parseSliceUpload(Response response) {
        final SliceResult sliceResult = new SliceResult();
        String body = null;
        try {
            body = response.body().string();
            Logger.logDebug("upload slice = " + body);
            final JSONObject jsonObject = new JSONObject(body);
            sliceResult.setCode(jsonObject.optInt("code", -1));
            sliceResult.setError(jsonObject.optString("message"));
            if (jsonObject.has("data")) {
                final JSONObject data = jsonObject.optJSONObject("data");
                // datalen, session and offset fall back to 0, "" and 0 when missing.
                sliceResult.setDataLength(data.optInt("datalen"));
                sliceResult.setSession(data.optString("session"));
                sliceResult.setOffset(data.optInt("offset"));
            }
        } catch (Exception e) {
            Logger.logError(e);
            sliceResult.setCode(-1014);
            sliceResult.setError(buildErrorMessage("parse slice upload ", response, e, body));
        }
        return sliceResult;
    }

    @NonNull
    public static ApiResult parseAllHitResponse(Response response) {
        final ApiResult apiResult = new ApiResult();
        String body = null;
        try {
            body = response.body().string();
            Logger.logDebug(body);
            final JSONObject jsonObject = new JSONObject(body);
            apiResult.setCode(jsonObject.optInt("code", -1000));
            apiResult.setError(jsonObject.optString("message"));
            // Without a data field, the server's code and message pass through unchanged.
            if (jsonObject.has("data")) {
                final JSONObject data = jsonObject.optJSONObject("data");
                // Only allhit == 1 with a non-empty URL yields code 0, overriding the server's
                // code. A missing allhit (default -1) or any other value gives -1015.
                final int allHit = data.optInt("allhit", -1);
                if (allHit == 1) {
                    String url = data.optString("access_url");
                    if (TextUtils.isEmpty(url)) {
                        url = data.optString("url");
                    }
                    if (TextUtils.isEmpty(url)) {
                        apiResult.setCode(-1015);
                        apiResult.setError("allhit is 1, bug url is empty");
                    } else {
                        apiResult.setCode(0);
                        apiResult.setUrl(url);
                    }
                } else {
                    apiResult.setCode(-1015);
                    apiResult.setError("allhit is not 1, so badly");
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
            apiResult.setCode(-1015);
            apiResult.setError(buildErrorMessage("parse single ", response, e, body));
        }
        return apiResult;
    }
}
