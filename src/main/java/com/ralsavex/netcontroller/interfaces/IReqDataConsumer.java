/*
 * Package-private sink that receives either a produced value or a ReqError.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.error.ReqError;

interface IReqDataConsumer<T> {
    void consumer(T object);

    void onError(ReqError error);
}
