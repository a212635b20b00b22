package com.ralsavex.im.sdk.core.proxy.callback;

import com.ralsavex.im.module.interf.IException;

/**
 * Desc: IM网络请求回调
 * <p>
 */
public interface ResponseCallback<T> {

    /**
     * 正常返回
     *
     * @param content
     */
    void onSuccess(T content);

    /**
     * 异常返回
     *
     * @param error
     */
    void onError(IException error);
}
