/*
 * Sends a request tied to a cancellable and reports to an entity-aware caller.
 */
package com.ralsavex.netcontroller.interfaces;

public interface IRequestDefiner {
    <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> caller);
}
