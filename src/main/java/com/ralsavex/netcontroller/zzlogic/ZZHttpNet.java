/*
 * Builds the default processing chain for one request: a response node that reports to the
 * caller's callbacks, a JSON string transfer node, a Volley sender node, a log node and a request
 * supplier node. The JSON node is set to parse into ZZRespDataVo wrapping the caller's parameter
 * type, which getGenericType and getType derive. The class also stores, under synchronization, the
 * IReqSender class chosen by the app.
 */
package com.ralsavex.netcontroller.zzlogic;

import android.support.annotation.NonNull;

import com.ralsavex.netcontroller.consumers.JsonStringTransferNode;
import com.ralsavex.netcontroller.consumers.ReqLogNode;
import com.ralsavex.netcontroller.consumers.ReqVolleySenderNode;
import com.ralsavex.netcontroller.consumers.RequestEntitySupplierNode;
import com.ralsavex.netcontroller.interfaces.IReqCaller;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IReqErrorCaller;
import com.ralsavex.netcontroller.interfaces.IReqSender;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.volley.toolbox.VolleyProxy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * http 相关操作工具类
 */
public class ZZHttpNet {

    /**
     * Only a class reference is stored; nothing in this class creates an instance of it.
     */
    private static Class<? extends IReqSender> sender;

    /**
     * 取得{@link IReqSender 消息发送者}
     *
     * @return
     */
    public static synchronized Class<? extends IReqSender> getSender() {
        return sender;
    }

    /**
     * 设置{@link IReqSender 消息发送者}
     *
     * @param sender
     */
    public static synchronized void setSender(Class<? extends IReqSender> sender) {
        ZZHttpNet.sender = sender;
    }

    /**
     * 取得内部消息消费者
     *
     * @param requestEntity 消息体
     * @param errorCaller   消息错误回调
     * @param logicCaller   逻辑回调
     * @return
     */
    @NonNull
    public static <T> IReqDataDealNode<?, ?> getDefaultNodes(IRequestEntity requestEntity, IReqErrorCaller errorCaller, IReqCaller<T> logicCaller) {
        RequestEntitySupplierNode supplierNode = new RequestEntitySupplierNode(requestEntity);
        ReqLogNode logNode = new ReqLogNode();
        ReqVolleySenderNode senderNode = new ReqVolleySenderNode();
        //指定请求代理
        senderNode.setSelfProxy(VolleyProxy.getRequestQueue());
        JsonStringTransferNode stringTransfer = new JsonStringTransferNode();
        //设置返回参数类型
        stringTransfer.setType(getType(getGenericType(logicCaller)));

        ZZRespDataNode zzRespDataNode = new ZZRespDataNode();
        zzRespDataNode.setErrorCaller(errorCaller).setLogicCaller(logicCaller);
        // The root is the response node; the chained calls attach the string transfer, sender, log
        // and supplier nodes in that order, and the root is what callers receive.
        zzRespDataNode.setNextDealNode(stringTransfer).setNextDealNode(senderNode).setNextDealNode(logNode).setNextDealNode(supplierNode);
        return zzRespDataNode;
    }

    /**
     * 根据逻辑回调取得Type
     *
     * @param logicCaller
     * @param <T>
     * @return
     */
    @NonNull
    private static <T> Type getGenericType(IReqCaller<T> logicCaller) {
        // A missing caller is allowed and falls back to Object, but a caller that reports no
        // parameter type is rejected with IllegalStateException.
        if (logicCaller == null) {
            return Object.class;
        } else {
            //参数类型
            Type paramType = logicCaller.getParamType();
            if (paramType == null) {
                throw new IllegalStateException("reqCaller:" + logicCaller + "#泛型参数不正确");
            }
            return paramType;
        }
    }

    /**
     * 根据返回的数据类型来获取一个 {@link ParameterizedType}
     *
     * @param mType
     * @return
     */
    private static Type getType(final Type mType) {
        // Builds the type ZZRespDataVo<mType> by hand, because a generic type argument cannot be
        // written as a class literal; a null mType becomes String, and the null owner type marks a
        // top-level class.
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{mType == null ? String.class : mType};
            }

            @Override
            public Type getRawType() {
                return ZZRespDataVo.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

        };
    }

}
