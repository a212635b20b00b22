/*
 * A pass-through stage for the request entity. It forwards a non-null entity unchanged, turns null
 * into an error, and forwards errors from earlier nodes. Its static PipeAppender registry lets
 * outside code attach extra pipes whenever appendPipe runs.
 */
package com.ralsavex.netcontroller.consumers;

import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.error.StringDesReqError;
import com.ralsavex.netcontroller.interfaces.INodePipeSupplier;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.util.ArrayList;

/**
 * 这个类主要是作为输出用的
 */
public class ReqLogNode extends IReqDataDealNode<IRequestEntity, IRequestEntity> {
    @Override
    public void consumer(IRequestEntity dataSource) {
        if (isCancel()) {
            return;
        }

        // A missing entity stops the chain here with an error instead of reaching later nodes.
        if (dataSource == null) {
            sendErrorToConsumer(new StringDesReqError("数据源为null"));
            return;
        }

        sendDataToConsumer(dataSource);
    }

    @Override
    public void appendPipe() {
        // Every registered appender is applied to this node, and null entries are skipped.
        for (PipeAppender supplier : PipeAppender.appender) {
            if (supplier == null) {
                continue;
            }
            supplier.appendPipeToNode(this);
        }
    }

    @Override
    public void onError(ReqError e) {
        sendErrorToConsumer(e);
    }

    public abstract static class PipeAppender extends INodePipeSupplier<ReqLogNode> {

        /**
         * This static registry is shared by every ReqLogNode and is separate from the lists in
         * other node classes.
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
        protected abstract void appendPipeToNode(ReqLogNode node);
    }
}
