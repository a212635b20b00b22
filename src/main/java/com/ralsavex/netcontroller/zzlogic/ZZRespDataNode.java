/*
 * Final stage for a parsed response: it receives the JSON result wrapped with its source string,
 * checks the envelope's code and hands the outcome to one callback. Success, business failure and
 * transport error each go through their own notify method. Each notify clears both callbacks, so
 * at most one notification reaches the caller per node, and cancelling drops them as well.
 * Registered PipeAppender instances are asked to extend the node whenever appendPipe runs.
 */
package com.ralsavex.netcontroller.zzlogic;

import com.ralsavex.netcontroller.Config;
import com.ralsavex.netcontroller.entity.JsonVoWithSourceEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.INodePipeSupplier;
import com.ralsavex.netcontroller.interfaces.IReqCaller;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IReqErrorCaller;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

/**
 * 接口返回数据的data，通常在resp消息体中是一个key包含的数据结构
 * <p>
 * 再需要二次解析一次
 * </p>
 * ps ：根据实际情况修改
 */
public class ZZRespDataNode<T> extends IReqDataDealNode<Object, JsonVoWithSourceEntity<ZZRespDataVo<T>>> {

    /**
     * Receives success and business-failure results; it is cleared after the first notification.
     */
    private IReqCaller<T> caller;

    /**
     * Receives only transport or pipeline errors; business failures never reach it.
     */
    private IReqErrorCaller errorCaller;

    /**
     * 设置错误回调
     *
     * @param errorCaller
     * @return
     */
    ZZRespDataNode<T> setErrorCaller(IReqErrorCaller errorCaller) {
        this.errorCaller = errorCaller;
        return this;
    }

    /**
     * 设置逻辑回调
     *
     * @param logicCaller
     * @return
     */
    ZZRespDataNode<T> setLogicCaller(IReqCaller<T> logicCaller) {
        this.caller = logicCaller;
        return this;
    }

    /**
     * 通知失败
     *
     * @param errorEntity 错误信息组
     */
    private void notifyFail(ResponseErrorEntity errorEntity) {
        if (caller != null) {
            caller.onFail(errorEntity);
        }
        caller = null;
        errorCaller = null;
    }

    /**
     * 通知错误
     *
     * @param error 错误信息组
     */
    private void notifyError(ReqError error) {
        if (errorCaller != null) {
            errorCaller.call(error);
        }
        caller = null;
        errorCaller = null;
    }

    /**
     * 通知成功
     *
     * @param t 成功时返回的对象
     */
    private void notifySuccess(T t) {
        if (caller != null) {
            caller.onSuccess(t);
        }
        caller = null;
        errorCaller = null;
    }

    @Override
    public void consumer(final JsonVoWithSourceEntity<ZZRespDataVo<T>> zzRespDataVoJsonVoEntity) {
        if (isCancel()) return;
        // A null entity is reported as an error with a null ReqError, not as a failure.
        if (null == zzRespDataVoJsonVoEntity) {
            notifyError(null);
            return;
        }
        //返回数据为空
        if (AppUtils.getToolUtils().isEmpty(zzRespDataVoJsonVoEntity.getSourceString(), true)) {
            notifySuccess(null);
            return;
        }
        ZZRespDataVo<T> dataVo = zzRespDataVoJsonVoEntity.getVo();
        if (dataVo == null) {
            // Data that did not parse becomes a failure with code -1 and the configured
            // illegal-data tip, keeping the raw text for inspection.
            notifyFail(new ResponseErrorEntity()
                    .setRespCode(-1)
                    .setRespErrorMsg(Config.SERVER_DATA_ILLEGAL_TIP)
                    .setSourceString(zzRespDataVoJsonVoEntity.getSourceString()));
        } else {
            String errMsg = dataVo.errMsg;
            int code = dataVo.respCode;
            // Any code other than 0 is a failure; for example, a body with respCode 1001 and an
            // errMsg reaches onFail with both values and the raw text.
            if (!isDealSuccess(code)) {
                notifyFail(new ResponseErrorEntity()
                        .setRespCode(code)
                        .setRespErrorMsg(errMsg)
                        .setSourceString(zzRespDataVoJsonVoEntity.getSourceString()));
                return;
            }
            notifySuccess(dataVo.respData);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        this.caller = null;
        this.errorCaller = null;
    }

    /**
     * 根据code判断接口返回状态
     *
     * @param code
     * @return
     */
    private boolean isDealSuccess(int code) {
        return 0 == code;
    }

    @Override
    public void appendPipe() {
        //外部扩展
        for (PipeAppender pipeAppender : PipeAppender.appender) {
            if (null == pipeAppender) continue;
            pipeAppender.appendPipeToNode(this);
        }
    }

    @Override
    public void onError(ReqError reqError) {
        //直接通知管道出错了
        notifyError(reqError);

    }

    /**
     * 外部扩展的管道追加者，注册后会在{@link #appendPipe()}时追加到节点上
     */
    public static abstract class PipeAppender extends INodePipeSupplier<ZZRespDataNode> {
        /**
         * A static list shared by all nodes; register adds without checking for duplicates, and
         * unRegister removes one occurrence.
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
        abstract protected void appendPipeToNode(ZZRespDataNode node);
    }
}
