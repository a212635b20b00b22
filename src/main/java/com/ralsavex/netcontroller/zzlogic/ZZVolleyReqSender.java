/*
 * Starts a request through the default ZZHttpNet chain, passing the caller's success and error
 * callbacks to its response node.
 */
package com.ralsavex.netcontroller.zzlogic;

import com.ralsavex.netcontroller.interfaces.IReqCaller;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IReqErrorCaller;
import com.ralsavex.netcontroller.interfaces.IReqSender;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

/**
 * {@link ZZHttpNet} 内部逻辑的消息发送者
 */
public class ZZVolleyReqSender implements IReqSender {

    @Override
    public <T> void send(IRequestEntity requestEntity, IReqCaller<T> reqCaller, IReqErrorCaller errorCaller) {
        // Null or already cancelled entities are dropped without calling either callback.
        if (null == requestEntity || requestEntity.isCancel()) {
            return;
        }
        //发送消息
        IReqDataDealNode<?, ?> root = ZZHttpNet.getDefaultNodes(requestEntity, errorCaller, reqCaller);
        //添加请求实体内部的消耗管道
        requestEntity.addObserver(root);
        // The root is registered as an observer of the entity before produce starts the chain.
        root.produce();

    }
}
