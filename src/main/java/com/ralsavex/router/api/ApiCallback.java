/*
 * Abstract callback that holds a Class token and receives an error code with a typed result.
 */
package com.ralsavex.router.api;

/**
 * api 请求回调
 */
public abstract class ApiCallback<T> {

    private Class cls;

    public ApiCallback(Class cls) {
        this.cls = cls;
    }

    public abstract void onResult(int errCode, T result);

    public Class getCls() {
        return cls;
    }

}
