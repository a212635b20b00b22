/*
 * Callback base for one request: onSuccess gets respData already parsed into the type getParamType
 * reports, onFail gets the server's error entity.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.entity.ResponseErrorEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Logic callback of the request chain: the parsed respData on success, the error entity when the
 * server answered with a respCode other than 0.
 *
 * @param <T> type of respData
 */
public abstract class IReqCaller<T> {

    public abstract void onSuccess(T response);

    public abstract void onFail(ResponseErrorEntity response);

    /**
     * Type respData is parsed into; never null. Defaults to the type argument of the subclass
     * (Object when there is none).
     */
    public Type getParamType() {
        // Only the immediate superclass is inspected: an anonymous new IReqCaller<String>() {}
        // yields String, while a subclass of a non-generic subclass falls back to Object.class.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
