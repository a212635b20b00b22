/*
 * Parcelable answer paired with its ApiReq. The request is embedded in full, so the receiver can
 * match the answer to the waiting callback by the requestId that isValid demands.
 */
package com.ralsavex.router.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The answer to an ApiReq: the request it belongs to, an error code (0 for success) and the
 * result handed to the caller's ApiCallback.
 */
public class ApiResp implements Parcelable {

    private ApiReq request;
    private int code;
    private Object result;

    public ApiResp(ApiReq request, int code, Object result) {
        this.request = request;
        this.code = code;
        this.result = result;
    }

    protected ApiResp(Parcel in) {
        // A leading int says whether a request follows: 0 means null, matching writeToParcel.
        request = in.readInt() != 0 ? ApiReq.CREATOR.createFromParcel(in) : null;
        code = in.readInt();
        // readValue and writeValue handle only types Parcel knows, such as strings, numbers,
        // Bundles, Parcelables and Serializables; any other result object makes writeToParcel
        // throw.
        result = in.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (request != null) {
            dest.writeInt(1);
            // Written inline instead of with writeParcelable, so no class name precedes it and the
            // reader must use ApiReq.CREATOR directly.
            request.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(code);
        dest.writeValue(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApiResp> CREATOR = new Creator<ApiResp>() {
        @Override
        public ApiResp createFromParcel(Parcel in) {
            return new ApiResp(in);
        }

        @Override
        public ApiResp[] newArray(int size) {
            return new ApiResp[size];
        }
    };

    public ApiReq getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Only an answer to a request that carries a request id can reach a callback.
     */
    public static boolean isValid(ApiResp resp) {
        return resp != null && ApiReq.isValid(resp.request) && !TextUtils.isEmpty(resp.request.getRequestId());
    }
}
