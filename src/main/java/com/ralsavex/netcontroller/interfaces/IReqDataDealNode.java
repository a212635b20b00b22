/*
 * Pull-style processing chain. Each node holds a next producer whose output type K it consumes,
 * and produce walks down the chain by calling each next node's produce in turn. A node that has
 * data passes it upward with sendDataToConsumer, which hands it to the node that linked it through
 * setNextDealNode; errors travel up the same way through sendErrorToConsumer. Cancelling a node
 * cancels the nodes below it through onCancel. A cancelled node neither produces nor forwards data
 * or errors.
 */
package com.ralsavex.netcontroller.interfaces;

import android.support.annotation.Nullable;

import com.ralsavex.netcontroller.error.ReqError;

/**
 * @param <T> 上层数据出口类型(对下层来说)
 * @param <K> 下层数据入口类型(对上层来说)
 */
public abstract class IReqDataDealNode<T, K> extends ICancellable implements IReqDataConsumer<K> {
    private IReqDataConsumer<T> dataConsumer;
    private IReqDataDealNode<K, ?> nextProducer;


    private boolean hasAppend = false;


    @Override
    protected void onCancel() {
        if (nextProducer != null) {
            nextProducer.cancel();
        }
    }

    /**
     * Hook that produce runs before pulling from the next producer, as long as hasAppend is false;
     * it does nothing by default.
     */
    protected void appendPipe() {
    }

    /**
     * 从下层获取数据
     */
    private void fetchDataFromProducer() {
        if (nextProducer != null) {
            nextProducer.produce();
        }
    }

    /**
     * 从出口生产数据(调用下层处理后转回到自身接口，然后对这个数据进行处理)
     */
    public synchronized void produce() {
        if (isCancel()) {
            return;
        }
        if (!hasAppend) {
            appendPipe();
        }
        // Calls the next node's produce synchronously; for a node with no next producer nothing is
        // fetched.
        fetchDataFromProducer();
    }

    /**
     * 业务处理完成后，将数据给出
     * @param result 处理后的数据
     */
    protected void sendDataToConsumer(T result) {
        if (isCancel()) {
            return;
        }
        if (dataConsumer != null) {
            dataConsumer.consumer(result);
        }
    }

    /**
     * 业务处理中出错后，通知进行处理
     * @param error 错误
     */
    protected void sendErrorToConsumer(ReqError error) {
        if (isCancel()) {
            return;
        }
        if (dataConsumer != null) {
            dataConsumer.onError(error);
        }
    }

    @SuppressWarnings("unchecked")
    public <G> IReqDataDealNode<K, G> setNextDealNode(IReqDataDealNode<K, G> nextProducer) {
        this.nextProducer = nextProducer;
        // Makes this node the new producer's consumer, so values it sends upward arrive in this
        // node's consumer method and its errors in onError.
        this.nextProducer.setDataConsumer((IReqDataConsumer<K>) this);
        return nextProducer;
    }
    public void insertDealNode(IReqDataDealNode<K, K> node){
        if (node == null) {
            return;
        }
        if (nextProducer != null) {
            // Example: for a chain A -> C, A.insertDealNode(B) first links B -> C and then A -> B,
            // giving A -> B -> C. The node must map K to K so that both links type-check.
            node.setNextDealNode(nextProducer);
        }
        setNextDealNode(node);
    }

    /**
     * 得到下一个Node
     */
    public IReqDataDealNode<K,?> getNextProducer(){
        return this.nextProducer;
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    public <L, M, G extends IReqDataDealNode<L, M>> G getPoduceNode(Class<G> nodeClass) {
        IReqDataDealNode tmp = getNextProducer();
        // Matches only the exact runtime class, not subclasses. The search starts at the next
        // producer, so this node itself is never returned, and the result is null when no node
        // below matches.
        while (tmp != null && !tmp.getClass().equals(nodeClass)) {
            tmp = tmp.getNextProducer();
        }
        return (G) tmp;
    }

    @SuppressWarnings("unchecked")
    private IReqDataDealNode<T, K> setDataConsumer(IReqDataConsumer<T> dataConsumer) {
        this.dataConsumer = (IReqDataConsumer<T>) dataConsumer;
        return (IReqDataDealNode<T, K>) this;
    }
}
