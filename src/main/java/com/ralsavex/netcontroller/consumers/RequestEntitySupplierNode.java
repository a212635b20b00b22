/*
 * Starts a node chain. It holds the request entity given at construction and, when produce runs,
 * pushes that entity downstream. Nothing is pushed once the node is cancelled. Its static
 * PipeAppender registry lets outside code attach pipes when appendPipe runs.
 */
package com.ralsavex.netcontroller.consumers;

import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.INodePipeSupplier;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.util.ArrayList;

public class RequestEntitySupplierNode extends IReqDataDealNode<IRequestEntity, IRequestEntity> {

    /**
     * This is the entity that produce sends. It is fixed at construction and may be null, in which
     * case null is passed downstream.
     */
    private final IRequestEntity reqEntity;

    public RequestEntitySupplierNode(IRequestEntity reqEntity) {
        this.reqEntity = reqEntity;
    }

    /**
     * Overriding produce makes this node its own data source: the stored entity goes through
     * consumer instead of arriving from an earlier node.
     */
    @Override
    public void produce() {
        if (isCancel()) {
            return;
        }
        consumer(reqEntity);
    }

    /**
     * The input is forwarded with no null or cancel check. produce has already checked for
     * cancellation.
     */
    @Override
    public void consumer(IRequestEntity dataSource) {
        sendDataToConsumer(dataSource);
    }

    @Override
    public void appendPipe() {
        for (PipeAppender supplier : PipeAppender.appender) {
            if (supplier == null) {
                continue;
            }
            supplier.appendPipeToNode(this);
        }
    }

    /**
     * Errors delivered to this node are dropped, and nothing is forwarded.
     */
    @Override
    public void onError(ReqError e) {
    }

    public abstract static class PipeAppender extends INodePipeSupplier<RequestEntitySupplierNode> {

        /**
         * Registered appenders are kept in a static list shared by every
         * RequestEntitySupplierNode.
         */
        private static ArrayList<PipeAppender> appender = new ArrayList<>();

        @Override
        public synchronized void register() {
            appender.add(this);
        }

        @Override
        public synchronized void unRegister() {
            appender.remove(this);
        }

        @Override
        protected abstract void appendPipeToNode(RequestEntitySupplierNode node);
    }
}
