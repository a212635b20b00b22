/*
 * Builds the head node of a processing chain for a request entity and its success and error
 * callers. Default delegates to ZZHttpNet.getDefaultNodes, and other implementations can supply
 * their own nodes.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.zzlogic.ZZHttpNet;

/**
 * 可以重新定义Node，主要用于自定义的Node来使用重用机制的功能
 */
public interface IReqNodeFactory {

    public <T> IReqDataDealNode<?, ?> getDefaultNodes(IRequestEntity entity, IReqErrorCaller errorCaller, IReqCaller<T> caller);

    class Default implements IReqNodeFactory {

        @Override
        public <T> IReqDataDealNode<?, ?> getDefaultNodes(IRequestEntity entity, IReqErrorCaller errorCaller, IReqCaller<T> caller) {
            return ZZHttpNet.getDefaultNodes(entity, errorCaller,caller);
        }
    }
}
