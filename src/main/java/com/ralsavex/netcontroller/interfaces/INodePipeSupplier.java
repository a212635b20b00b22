/*
 * Abstract supplier that appends a pipe to a node of type T and can register and unregister it.
 */
package com.ralsavex.netcontroller.interfaces;

public abstract class INodePipeSupplier<T> {

    protected abstract void appendPipeToNode(T node);

    /**
     * 注册pipe
     */
    public abstract void register();

    /**
     * 注销pipe
     */
    public abstract void unRegister();
}
