/*
 * Starts a network request by building a chain of data-handling nodes and setting it running. The
 * default chain from ZZHttpNet is used unless the optional factory returns its own chain. The
 * chosen node is registered as an observer of the request entity before produce() starts the flow.
 */
package com.ralsavex.netcontroller;

import com.ralsavex.netcontroller.interfaces.IReqCaller;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IReqErrorCaller;
import com.ralsavex.netcontroller.interfaces.IReqNodeFactory;
import com.ralsavex.netcontroller.interfaces.IReqSender;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.zzlogic.ZZHttpNet;

public class CustomReqSender implements IReqSender {

    private final IReqNodeFactory factory;

    public CustomReqSender(final IReqNodeFactory factory) {
        this.factory = factory;
    }

    @Override
    public <T> void send(IRequestEntity entity, IReqCaller<T> caller, IReqErrorCaller errorCaller) {
        // A null or already-cancelled entity is dropped silently, and neither caller is invoked.
        if (entity == null || entity.isCancel()) {
            return;
        }
        // The default chain is built even when a factory exists, so that it can serve as the
        // fallback below.
        final IReqDataDealNode baseNode = ZZHttpNet.getDefaultNodes(entity, errorCaller, caller);
        IReqDataDealNode target;
        if (factory == null) {
            target = baseNode;
        } else {
            target = factory.getDefaultNodes(entity, errorCaller, caller);
        }
        // 如果创建的节点为null 则返回默认的
        if (target == null) {
            target = baseNode;
        }
        // The node is observing the entity before produce() pushes any data.
        entity.addObserver(target);
        target.produce();
    }
}
