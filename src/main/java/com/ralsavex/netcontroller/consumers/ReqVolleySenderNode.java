/*
 * Sends the request entity over HTTP using Volley and feeds the reply into the chain. consumer
 * wraps the entity in a FormStringRequest that uses this node as both its success and error
 * listener, then queues it. The queue is the one set through setSelfProxy, or the shared default
 * queue otherwise. A response string goes downstream as data, and a VolleyError is wrapped in
 * ReqVolleyError. Cancelling the node cancels the queued request.
 */
package com.ralsavex.netcontroller.consumers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsavex.netcontroller.entity.FormStringRequest;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.error.ReqVolleyError;
import com.ralsavex.netcontroller.error.StringDesReqError;
import com.ralsavex.netcontroller.interfaces.INodePipeSupplier;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.volley.toolbox.VolleyProxy;

import java.util.ArrayList;

public class ReqVolleySenderNode extends IReqDataDealNode<String, IRequestEntity> implements Response.ErrorListener, Response.Listener<String> {

    /**
     * The last request built is kept so that onCancel can cancel it. A second consumer call
     * replaces this reference, so onCancel then reaches only the latest request.
     */
    private FormStringRequest request;
    private VolleyProxy.RequestQueueProxy selfProxy;

    /**
     * This setter is optional and returns this for chaining. Leaving the proxy null selects the
     * global queue.
     */
    public ReqVolleySenderNode setSelfProxy(VolleyProxy.RequestQueueProxy selfProxy) {
        this.selfProxy = selfProxy;
        return this;
    }


    @Override
    public void onResponse(String response) {
        sendDataToConsumer(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley errors are wrapped in ReqVolleyError so that later nodes see the chain's own
        // error type.
        sendErrorToConsumer(new ReqVolleyError(error));
    }

    @Override
    public void consumer(IRequestEntity dataSource) {
        if (isCancel()) {
            return;
        }

        if (dataSource == null) {
            sendErrorToConsumer(new StringDesReqError("数据请求体为null"));
            return;
        }
        // This node acts as both the success listener and the error listener, so each reply
        // returns through onResponse or onErrorResponse.
        request = new FormStringRequest(dataSource, this, this);
        final VolleyProxy.RequestQueueProxy target;
        if (selfProxy == null) {
            target = VolleyProxy.getRequestQueue();
        } else {
            target = selfProxy;
        }
        target.add(request);
    }

    @Override
    public void onError(ReqError e) {
        sendErrorToConsumer(e);
    }

    /**
     * If the node is cancelled before consumer has run, there is no request yet and nothing
     * happens.
     */
    @Override
    protected void onCancel() {
        if (request != null) {
            request.cancel();
        }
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

    public abstract static class PipeAppender extends INodePipeSupplier<ReqVolleySenderNode> {

        /**
         * This static registry is shared by every ReqVolleySenderNode. Appenders registered here
         * are applied each time appendPipe runs.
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
        protected abstract void appendPipeToNode(ReqVolleySenderNode node);
    }
}
