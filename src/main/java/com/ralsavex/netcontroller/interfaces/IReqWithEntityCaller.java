package com.ralsavex.netcontroller.interfaces;

import android.support.annotation.Nullable;

import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;

/**
 * 返回给Net层的带Entity请求的Call接口
 *
 * @param <T> 返回的对象
 */
public interface IReqWithEntityCaller<T> {
    /**
     * 请求成功的回调方法
     *
     * @param result        响应对象实体
     * @param requestEntity 当前请求信息
     */
    void onSuccess(@Nullable T result, IRequestEntity requestEntity);

    /**
     * 请求成功但是成功码错误的回调方法
     *
     * @param errorEntity   错误响应实体
     * @param requestEntity 当前请求信息
     */
    void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity);

    /**
     * 请求数据链错误的回调方法
     *
     * @param error         错误信息
     * @param requestEntity 当前请求信息
     */
    void onError(ReqError error, IRequestEntity requestEntity);
}
