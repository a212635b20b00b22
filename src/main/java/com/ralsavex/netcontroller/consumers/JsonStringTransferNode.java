/*
 * Turns the raw response string into an object of the configured Type and passes it on. Downstream
 * nodes receive a JsonVoWithSourceEntity holding both the original string and the parsed value.
 * Blank input becomes an error, and upstream errors are forwarded unchanged. Code elsewhere can
 * register a PipeAppender to extend every node of this kind when appendPipe runs.
 */
package com.ralsavex.netcontroller.consumers;

import com.ralsavex.netcontroller.entity.JsonVoWithSourceEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.error.StringDesReqError;
import com.ralsavex.netcontroller.interfaces.INodePipeSupplier;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 字符串转为对象
 */
public class JsonStringTransferNode<T> extends IReqDataDealNode<JsonVoWithSourceEntity<T>, String> {
    /**
     * This is the target type that parseJson uses. It must be set through setType before consumer
     * runs.
     */
    private Type type;

    public JsonStringTransferNode<T> setType(Type type) {
        this.type = type;
        return this;
    }

    private Type getType() {
        return type;
    }

    @Override
    public void appendPipe() {
        // Each registered appender is applied to this node in registration order, and null entries
        // are skipped.
        for (PipeAppender supplier : PipeAppender.appender) {
            if (supplier == null) {
                continue;
            }
            supplier.appendPipeToNode(this);
        }
    }

    @Override
    public void consumer(final String dataSource) {
        if (isCancel()) {
            return;
        }
        // An empty source, as judged by the tool utility, is reported as an error and never
        // reaches the parser.
        if (AppUtils.getToolUtils().isEmpty(dataSource, true)) {
            sendErrorToConsumer(new StringDesReqError("没有获取到正确的服务器数据"));
        } else {
            AppUtils.getToolUtils().parseJson(dataSource, getType(), new Callback<T>() {
                @Override
                public void onComplete(T data) {
                    // The original string is kept next to the parsed object so that consumers can
                    // still read the raw response.
                    sendDataToConsumer(new JsonVoWithSourceEntity<T>(dataSource, data));
                }
            });
        }
    }

    @Override
    public void onError(ReqError e) {
        sendErrorToConsumer(e);
    }

    public abstract static class PipeAppender extends INodePipeSupplier<JsonStringTransferNode> {

        /**
         * This is one static list shared by every node of this class. Registering the same
         * appender twice makes it run twice, and unRegister removes one occurrence.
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
        protected abstract void appendPipeToNode(JsonStringTransferNode node);
    }
}
