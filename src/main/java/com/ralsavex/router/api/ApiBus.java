/*
 * Builds a request through chained setters, is parcelled through its ApiReq parent, and is handed
 * to ApiRouter either as a request that expects a callback (post) or as a notify (cancel).
 */
package com.ralsavex.router.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.router.api.service.ApiRouteService;

public class ApiBus extends ApiReq implements Parcelable {

    /**
     * Not written to the parcel, so an ApiBus rebuilt from a parcel has a null callback; the
     * sending process keeps the callback through ApiRegistry.
     */
    private ApiCallback callback;

    public ApiBus() {

    }

    protected ApiBus(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApiBus> CREATOR = new Creator<ApiBus>() {
        @Override
        public ApiBus createFromParcel(Parcel in) {
            return new ApiBus(in);
        }

        @Override
        public ApiBus[] newArray(int size) {
            return new ApiBus[size];
        }
    };

    public ApiBus setModule(String module) {
        this.module = module;
        return this;
    }

    public ApiBus setController(String controller) {
        this.controller = controller;
        return this;
    }

    public ApiBus setAction(String action) {
        this.action = action;
        return this;
    }

    public ApiBus fromService() {
        serviceName = ApiRouteService.class.getCanonicalName();
        return this;
    }

    public ApiBus setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public void post(ApiCallback callback) {
        // Here serviceName is set only by fromService, and posting without it throws.
        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("must call fromService() or fromMainService() method");
        }
        this.callback = callback;
        needCallback = true; //设置需要回调的标识
        // The id joins the action id with the current time in milliseconds, so two posts of the
        // same action within one millisecond get the same id.
        requestId = getActionId() + System.currentTimeMillis();
        ApiRouter.getInstance().sendRequest(this);
    }

    /**
     * Sends the bus as a notify without setting callback, needCallback or requestId, so it carries
     * whatever values those already held.
     */
    public void cancel() {
        ApiRouter.getInstance().sendNotify(this);
    }
}
