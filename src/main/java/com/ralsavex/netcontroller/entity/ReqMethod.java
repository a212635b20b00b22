/*
 * Maps the two supported HTTP methods to Volley's Request.Method ids, so code can pass getMethodId
 * where Volley expects an int.
 */
package com.ralsavex.netcontroller.entity;

import com.android.volley.Request;

/**
 * HTTP method of a request, mapped to Volley's method ids.
 */
public enum ReqMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int methodId;

    ReqMethod(int methodId) {
        this.methodId = methodId;
    }

    public int getMethodId() {
        return methodId;
    }
}
