/*
 * One-method callback through which an asynchronous job returns its result.
 */
package com.ralsavex.util.interf;

/**
 * Result callback of an asynchronous job.
 */
public interface Callback<T> {

    void onComplete(T result);
}
