/*
 * Typed wrapper over IRequestDefinerImpl: sendWithType only narrows the caller to the reply type
 * T, then hands it to the inherited send unchanged.
 */
package com.ralsavex.netcontroller.interfaces;

/**
 * Request definer that knows its reply type T; FormRequestEntity.addReqParamInfoWithType reads T
 * from the subclass declaration.
 *
 * @param <T> type of respData
 */
public abstract class ITypeableRequestDefiner<T> extends IRequestDefinerImpl {

    public void sendWithType(ICancellable cancellable, IReqWithEntityCaller<T> caller) {
        send(cancellable, caller);
    }
}
