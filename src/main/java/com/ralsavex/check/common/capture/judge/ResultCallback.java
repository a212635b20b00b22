/*
 * Two-outcome callback: a typed result on success, a message on failure.
 */
package com.ralsavex.check.common.capture.judge;

public interface ResultCallback<T> {
    void onSuccess(T info);

    void onFail(String msg);
}
