/*
 * Parcelable request sent between processes by the API router. The sender fills module,
 * controller, action and args, while requestId and needCallback decide whether an answer goes
 * back; callback wraps the result into an ApiResp for ApiRouter. The parcel constructor and
 * writeToParcel together define the wire layout.
 */
package com.ralsavex.router.api.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.util.ActionKeys;

/**
 * A request to module/controller/action with its arguments. The handling ApiMethod answers
 * through {@link #callback(Object)}.
 */
public class ApiReq implements Parcelable {

    protected String module;
    protected String controller;
    protected String action;
    protected Bundle args;
    protected String serviceName;
    protected boolean needCallback;
    protected String requestId;

    public ApiReq() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both methods the same way.
     */
    protected ApiReq(Parcel in) {
        module = in.readString();
        controller = in.readString();
        action = in.readString();
        // This class's loader is given so Parcelable values inside args can be rebuilt on this
        // side.
        args = in.readBundle(getClass().getClassLoader());
        serviceName = in.readString();
        // The flag travels as a byte: 1 for true, 0 for false.
        needCallback = in.readByte() != 0;
        requestId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(controller);
        dest.writeString(action);
        dest.writeBundle(args);
        dest.writeString(serviceName);
        dest.writeByte((byte) (needCallback ? 1 : 0));
        dest.writeString(requestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; ApiResp's parcel constructor also uses it to rebuild the embedded
     * request.
     */
    public static final Creator<ApiReq> CREATOR = new Creator<ApiReq>() {
        @Override
        public ApiReq createFromParcel(Parcel in) {
            return new ApiReq(in);
        }

        @Override
        public ApiReq[] newArray(int size) {
            return new ApiReq[size];
        }
    };

    public String getActionId() {
        return ActionKeys.buildActionId(module, controller, action);
    }

    public String getRequestId() {
        return requestId;
    }

    public Bundle getParams() {
        return args;
    }

    /**
     * Sends result (code 0) back to the caller's ApiCallback. Requests posted without a callback
     * (notifies) get no answer.
     */
    public void callback(Object result) {
        if (!needCallback) {
            return;
        }
        // The whole request goes into the answer, where ApiResp.isValid then needs its requestId
        // to be non-empty.
        ApiRouter.getInstance().sendResponse(new ApiResp(this, 0, result));
    }

    /**
     * Only the routing triple is required; args, serviceName and requestId may all be empty.
     */
    public static boolean isValid(ApiReq req) {
        return req != null
                && !TextUtils.isEmpty(req.module)
                && !TextUtils.isEmpty(req.controller)
                && !TextUtils.isEmpty(req.action);
    }
}
