/*
 * Callback interface with one method that receives a result of type T.
 */
package com.ralsavex.check.base.listener;

/**
 * 声明一个只包含处理结果的回调接口
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
