/*
 * A form request whose sending goes through a CustomReqSender built from a node factory, so only
 * the sender differs. send delegates to FormRequestEntity.send, which calls getSender.
 */
package com.ralsavex.netcontroller.entity;

import android.support.annotation.NonNull;

import com.ralsavex.netcontroller.CustomReqSender;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqNodeFactory;
import com.ralsavex.netcontroller.interfaces.IReqSender;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;

/**
 * 自定义节点请求实体。除了内容可以自定义，其他和表单请求一样
 */

public class CustomNodeRequestEntity extends FormRequestEntity {
    private IReqNodeFactory factory;

    public CustomNodeRequestEntity setReqNodeFactory(IReqNodeFactory factory) {
        this.factory = factory;
        return this;
    }

    @Override
    public <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> contentCaller) {
        super.send(cancellable, contentCaller);
    }

    @NonNull
    @Override
    public IReqSender getSender() {
        // A new sender is built on each call with the factory held at that moment, so
        // setReqNodeFactory must run before send.
        return new CustomReqSender(factory);
    }
}
